/*
 * Card data that reaches the TPV payment only as one encrypted string, marshalled to and from XML
 * by XOMarshaller.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

public class CreditCardData {
	/** the card data as CreditCardDataCryptoHelper.getEncryptedData answers it */
	public String encryptedData;

	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
	public static CreditCardData getObject(final String xml) throws XOMarshallerException {
		return XOMarshaller.getObject(xml, CreditCardData.class);
	}
}
