package p12f.exe.pasarelapagos.paymentrequest;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

/**
 * An initialized payment request with its CSB code.
 */
public class InitializeCSBPaymentResult {
	public PeticionPago peticionPago;
	/**
	 * The tests read it as the text between <csb> and </csb>.
	 */
	public String csb;

	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
}
