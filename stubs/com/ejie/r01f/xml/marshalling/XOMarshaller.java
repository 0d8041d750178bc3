// Stand-in for the r01f framework's object-XML marshaller (not served by any registry): hands on to XStream.
package com.ejie.r01f.xml.marshalling;

import com.thoughtworks.xstream.XStream;

public class XOMarshaller {
	private static final XStream XSTREAM = new XStream();
	static {
		XSTREAM.allowTypesByWildcard(new String[] {"p12f.**", "p12d.**"});
	}

	public static String toXML(final Object obj) throws XOMarshallerException {
		try {
			return XSTREAM.toXML(obj);
		} catch (RuntimeException e) {
			throw new XOMarshallerException("No se ha podido pasar a XML el objeto " + obj, e);
		}
	}
	/**
	 * The object that the XML describes, checked to be of the expected type.
	 */
	public static <T> T getObject(final String xml, final Class<T> type) throws XOMarshallerException {
		try {
			return type.cast(XSTREAM.fromXML(xml));
		} catch (RuntimeException e) {
			throw new XOMarshallerException("No se ha podido obtener un " + type.getName() + " del XML", e);
		}
	}
}
