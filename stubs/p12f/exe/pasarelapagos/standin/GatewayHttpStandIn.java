// Stand-in for the two HTTP servers that the mobile performers post to, which can't be had here: the gateway's
// initialize-and-register address and the bank's TPV. Both answer an OperationResult as XML, computed through
// P12DPaymentManagerAPI and so through the gateway stand-in of this JVM. Its main takes the port and listens on
// localhost.
package p12f.exe.pasarelapagos.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import p12d.exe.pasarelapagos.services.P12DPaymentFactoryAPI;
import p12d.exe.pasarelapagos.services.P12DPaymentManagerAPI;

import p12f.exe.pasarelapagos.objects.CreditCardData;
import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;

public class GatewayHttpStandIn {
	public static final String INITIALICEANDREGISTER_PATH = "/p12iWar/initializeAndRegisterPayment";
	public static final String TPV_PATH = "/tpv/pay";
	/** the financial org that the TPV stands for (one of config-data.xml) */
	public static final String FINANTIAL_ORG = "entidad01";

	public static void main(final String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		int port = server.getAddress().getPort();
		System.out.println("INITIALICEANDREGISTER_URI = http://localhost:" + port + INITIALICEANDREGISTER_PATH);
		System.out.println("TPV_URI = http://localhost:" + port + TPV_PATH);
	}
	/**
	 * Starts the server on that port of the loopback address (0: a free one).
	 */
	public static HttpServer start(final int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(INITIALICEANDREGISTER_PATH, exchange -> _answer(exchange, false));
		server.createContext(TPV_PATH, exchange -> _answer(exchange, true));
		server.start();
		return server;
	}
	/**
	 * Initializes and registers the posted payment requests.
	 */
	static OperationResult initializeAndRegister(final Map<String, String> form) throws Exception {
		return P12DPaymentFactoryAPI.getPaymentManagerAPI().initializeAndRegisterPayment(PaymentRequestData.getObject(form.get("paymentRequestData")),
																						ProtocolData.getObject(form.get("protocolData")),
																						PresentationData.getObject(form.get("presentationData")));
	}
	/**
	 * Pays the posted payment's requests online with the posted card; on success, the state of its first request.
	 */
	static OperationResult payTPV(final Map<String, String> form) throws Exception {
		PaymentData paymentData = PaymentData.getObject(form.get("paymentData"));
		CreditCardData card = CreditCardData.getObject(form.get("creditCardData"));
		if (card.encryptedData == null || card.encryptedData.length() == 0) {
			OperationResult refused = new OperationResult();
			refused.resultado.returnValue = "No hay datos de tarjeta";
			return refused;
		}
		String[] ids = (String[]) paymentData.paymentRequestData.peticionesPago.keySet().toArray(new String[0]);
		P12DPaymentManagerAPI api = P12DPaymentFactoryAPI.getPaymentManagerAPI();
		OperationResult result = api.payONLine(ids, FINANTIAL_ORG);
		return result.resultado.resultadoOK ? api.getPaymentStateDataLazy(ids[0]) : result;
	}
	private static void _answer(final HttpExchange exchange, final boolean tpv) throws IOException {
		OperationResult result;
		try {
			Map<String, String> form = _form(exchange.getRequestBody());
			result = tpv ? payTPV(form) : initializeAndRegister(form);
		} catch (Exception e) {
			result = new OperationResult();
			result.resultado.returnValue = e.toString();
		}
		byte[] body;
		try {
			body = result.toXML().getBytes("UTF-8");
		} catch (Exception e) {
			body = e.toString().getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
	private static Map<String, String> _form(final InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) bytes.write(buffer, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}
}
