// Stand-in for the r01f framework's business delegate base (not served by any registry): the implementation
// class of delegate <oid> is the text of element bzd/<oid> in <appCode>.properties.xml.
package com.ejie.r01f.businessdelegate;

import com.ejie.r01f.xmlproperties.XMLProperties;

public abstract class BaseAPI {
	/**
	 * A new instance of the class configured for the delegate.
	 */
	protected Object getBzd(final String appCode, final String oid) throws BzdConfigException {
		String className = XMLProperties.get(appCode, "bzd/" + oid);
		if (className == null) throw new BzdConfigException("No hay delegado " + oid + " en " + appCode + ".properties.xml", null);
		try {
			return Class.forName(className).newInstance();
		} catch (Exception | LinkageError e) {
			throw new BzdConfigException("No se puede crear el delegado " + oid + " de clase " + className, e);
		}
	}
}
