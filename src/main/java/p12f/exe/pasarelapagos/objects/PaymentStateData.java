/*
 * State of one payment, found by id, CSB or NRC, and exchanged as XML.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

public class PaymentStateData {
	/** the payment's id (Pago.id) */
	public String id;
	public Estado estado;
	/**
	 * Set once the payment is paid; the tests expect 22 characters.
	 */
	public String nrc;

	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
	public static PaymentStateData getObject(final String xml) throws XOMarshallerException {
		return XOMarshaller.getObject(xml, PaymentStateData.class);
	}
}
