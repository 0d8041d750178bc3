package p12f.exe.pasarelapagos.helpers;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.io.IOException;

import p12f.exe.pasarelapagos.paymentrequest.PaymentGatewayData;

/**
 * Builds the HTML pages whose form posts itself to the gateway when the browser loads it.
 */
public class SenderHelper {

	/**
	 * The page that posts the payment to the gateway with the fields that a GET to it carries; a marshalling
	 * failure is an IOException.
	 */
	public static String getHTMLPostCode(final PaymentGatewayData gatewayData, final String url) throws IOException {
		String oids = "";
		// Every oid is followed by a comma, the last one too: "a,b,". An empty map gives "".
		// HashMap order is unspecified.
		for (Object oid : gatewayData.paymentRequestData.peticionesPago.keySet()) oids += oid + ",";
		try {
			return _getHTMLPage(url, new String[][] {{"module", "IU"},
													  {"p12iOidsPago", oids},
													  {"p12iPresentationRequestData", gatewayData.presentationData.toXML()},
													  {"p12iProtocolData", gatewayData.protocolData.toXML()}});
		} catch (XOMarshallerException e) {
			// Marshalling failures surface as IOException, keeping the detailed message and the
			// original as the cause.
			throw new IOException(e.getDetailedMessage(), e);
		}
	}
	/**
	 * The page that asks the gateway for the receipt (justificante) of the payments with these oids, in that language.
	 */
	public static String getHTMLJustificantePostCodeByOids(final String oids, final String idioma, final String url) {
		// The oids go out exactly as given; no trailing comma is added here.
		return _getHTMLPage(url, new String[][] {{"module", "justificante"},
												  {"p12iOidsPago", oids},
												  {"p12iIdioma", idioma}});
	}
	private static String _getHTMLPage(final String url, final String[][] fields) {
		// The onload script submits the only form, so the browser posts without a click.
		StringBuffer html = new StringBuffer("<html><body onload=\"document.forms[0].submit()\">\n<form method=\"post\" action=\"")
											.append(_escape(url)).append("\">\n");
		for (int i = 0; i < fields.length; i++) {
			// Field names are written unescaped and values escaped; the values can be XML with
			// quotes and angle brackets.
			html.append("<input type=\"hidden\" name=\"").append(fields[i][0])
				.append("\" value=\"").append(_escape(fields[i][1])).append("\"/>\n");
		}
		return html.append("</form>\n</body></html>").toString();
	}
	private static String _escape(final String text) {
		// A null value is sent as an empty attribute.
		if (text == null) return "";
		// "&" is replaced first so the entities added afterwards are not escaped twice.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
