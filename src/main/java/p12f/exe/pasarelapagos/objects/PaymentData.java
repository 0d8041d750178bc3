/*
 * Carries a registered payment between calls as XML. Initialize-and-register answers it in
 * returnValue, and the TPV payment takes it back with its protocol and presentation parts.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;

/**
 * A registered payment: its requests with the protocol and presentation data.
 */
public class PaymentData {
	public PaymentRequestData paymentRequestData;
	public ProtocolData protocolData;
	public PresentationData presentationData;

	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
	/**
	 * Rebuilds the object from XML such as a successful register's returnValue.
	 */
	public static PaymentData getObject(final String xml) throws XOMarshallerException {
		return XOMarshaller.getObject(xml, PaymentData.class);
	}
}
