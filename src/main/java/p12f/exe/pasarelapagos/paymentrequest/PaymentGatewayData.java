package p12f.exe.pasarelapagos.paymentrequest;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.objects.ProtocolData;

/**
 * What is sent to the gateway: the payment requests with the protocol and presentation data.
 */
public class PaymentGatewayData {
	public PaymentRequestData paymentRequestData;
	public ProtocolData protocolData;
	/**
	 * A PresentationRequestData, not PaymentData's PresentationData; SenderHelper sends it as XML.
	 */
	public PresentationRequestData presentationData;

	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
}
