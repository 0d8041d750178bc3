/*
 * Presentation data with no fields of its own; it reaches the gateway inside PaymentData,
 * marshalled both ways by XOMarshaller.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

public class PresentationData {
	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
	public static PresentationData getObject(final String xml) throws XOMarshallerException {
		return XOMarshaller.getObject(xml, PresentationData.class);
	}
}
