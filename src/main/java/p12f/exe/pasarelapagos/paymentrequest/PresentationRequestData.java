/*
 * Presentation part of what is sent to the gateway; with no fields, only its XML goes into the
 * page fields and the GET query.
 */
package p12f.exe.pasarelapagos.paymentrequest;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

public class PresentationRequestData {
	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
	public static PresentationRequestData getObject(final String xml) throws XOMarshallerException {
		return XOMarshaller.getObject(xml, PresentationRequestData.class);
	}
}
