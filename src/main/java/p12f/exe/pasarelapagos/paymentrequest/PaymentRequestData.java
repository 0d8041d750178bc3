/*
 * The payment requests of one call, keyed by id and carried as XML between the client, the gateway
 * and the tests.
 */
package p12f.exe.pasarelapagos.paymentrequest;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequestData {
	/** PeticionPago by id */
	public Map peticionesPago = new HashMap();

	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
	/**
	 * Parses answers such as initializePayment's returnValue back into requests.
	 */
	public static PaymentRequestData getObject(final String xml) throws XOMarshallerException {
		return XOMarshaller.getObject(xml, PaymentRequestData.class);
	}
}
