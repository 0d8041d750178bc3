/*
 * Answer of an NRC check; the tests look for <valid>true</valid> or false in its XML.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

public class NRCValidationResponse {
	public boolean valid;

	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
}
