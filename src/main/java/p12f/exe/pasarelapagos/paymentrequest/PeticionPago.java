package p12f.exe.pasarelapagos.paymentrequest;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.objects.Pago;

/**
 * A payment request of an application, with the backend that is told of it.
 */
public class PeticionPago extends Pago {
	public Aplicacion aplicacion;
	/**
	 * Generated requests name "SIPCA" as systemID, as the helpers test checks.
	 */
	public Backend backend;

	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
}
