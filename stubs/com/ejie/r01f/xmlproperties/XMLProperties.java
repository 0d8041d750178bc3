// Stand-in for the r01f framework's XMLProperties (not served by any registry): reads <app>.properties.xml
// from the classpath, parsed once per app, and evaluates each path as XPath under the root element.
package com.ejie.r01f.xmlproperties;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLProperties {
	private static final Map<String, Element> ROOTS = new HashMap<String, Element>();

	public static String get(final String app, final String path) {
		Node node = getPropertyNode(app, path);
		return node == null ? null : node.getTextContent().trim();
	}
	public static String getProperty(final String app, final String path) {
		return get(app, path);
	}
	/**
	 * The node the path finds, or null when the file, the node or a valid path is absent.
	 */
	public static Node getPropertyNode(final String app, final String path) {
		Element root = _root(app);
		if (root == null) return null;
		try {
			return (Node) XPathFactory.newInstance().newXPath().evaluate(path, root, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			return null;
		}
	}
	private static synchronized Element _root(final String app) {
		if (!ROOTS.containsKey(app)) {
			Element root = null;
			InputStream in = XMLProperties.class.getClassLoader().getResourceAsStream(app + ".properties.xml");
			if (in != null) {
				try {
					root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
					in.close();
				} catch (Exception e) {
					throw new IllegalStateException("No se puede leer " + app + ".properties.xml", e);
				}
			}
			ROOTS.put(app, root);
		}
		return ROOTS.get(app);
	}
}
