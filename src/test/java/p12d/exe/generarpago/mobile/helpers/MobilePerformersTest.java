/*
 * Drives both mobile performers over HTTP against a GatewayHttpStandIn server started for each
 * test on a free port; its URLs go into the props map. A second loopback server works as a forward
 * proxy. It records the Proxy-Authorization header and relays each body to the target URL, so the
 * TPV test can check the credentials the performer sends. register is the common first step, and
 * refusals are recognised by the text of returnValue.
 */
package p12d.exe.generarpago.mobile.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import p12f.exe.pasarelapagos.objects.CreditCardData;
import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;
import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;
import p12f.exe.pasarelapagos.standin.GatewayHttpStandIn;

public class MobilePerformersTest {
	private HttpServer server;
	private HttpServer proxy;
	/**
	 * The last Proxy-Authorization value the proxy saw; it stays null until a request goes through
	 * the proxy.
	 */
	private String proxyAuthorization;
	/**
	 * Filled in startServers; the TPV test adds the proxy keys before it builds its performer.
	 */
	private Map props = new HashMap();

	@Before
	public void startServers() throws IOException {
		this.server = GatewayHttpStandIn.start(0);
		String base = "http://localhost:" + this.server.getAddress().getPort();
		this.props.put(InitialiceAndRegisterPaymentPerformer.INITIALICEANDREGISTER_URI, base + GatewayHttpStandIn.INITIALICEANDREGISTER_PATH);
		this.props.put(DoTPVPaymentPerformer.TPV_URI, base + GatewayHttpStandIn.TPV_PATH);
		// a forward HTTP proxy on loopback that notes the authorization it is given
		this.proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// this::forward handles every path on the proxy server.
		this.proxy.createContext("/", this::forward);
		this.proxy.start();
	}
	@After
	public void stopServers() {
		this.server.stop(0);
		this.proxy.stop(0);
	}
	private void forward(final HttpExchange exchange) throws IOException {
		this.proxyAuthorization = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
		// A proxied request carries the absolute target URI, so it can be opened directly;
		// NO_PROXY keeps the relay off any configured proxy.
		HttpURLConnection conn = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
		// Every request is relayed as a POST with its Content-Type and body.
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
		OutputStream out = conn.getOutputStream();
		out.write(readAll(exchange.getRequestBody()));
		out.close();
		byte[] answer = readAll(conn.getInputStream());
		// The target's status and body go back unchanged.
		exchange.sendResponseHeaders(conn.getResponseCode(), answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
	private static byte[] readAll(final InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Stops at the end of the stream (-1); a read of 0 bytes would also end it.
		for (int n; (n = in.read(buffer)) > 0;) bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}
	/**
	 * Registers one request under the given reference and answers the PaymentData parsed from
	 * returnValue.
	 */
	private PaymentData register(final String referencia) throws Exception {
		PeticionPago peticion = GeneratePaymentHelper.generatePeticionPago507("04833001", "800", referencia, "100509", "100", null);
		PaymentRequestData request = new PaymentRequestData();
		request.peticionesPago.put(peticion.id, peticion);
		OperationResult registered = new InitialiceAndRegisterPaymentPerformer(this.props).performInitialiceAndRegisterPayment(request, new ProtocolData(), new PresentationData());
		// returnValue is also the failure message, so a refusal shows its reason.
		assertTrue(registered.resultado.returnValue, registered.resultado.resultadoOK);
		return PaymentData.getObject(registered.resultado.returnValue);
	}

	@Test
	public void initialiceAndRegisterRegistersThePaymentAndRefusesAnInvalidOne() throws Exception {
		PaymentData paymentData = register("7000000000001");
		assertEquals(1, paymentData.paymentRequestData.peticionesPago.size());

		// A null reference must be refused with a message that names referencia.
		PeticionPago sinReferencia = GeneratePaymentHelper.generatePeticionPago507("04833001", "800", null, "100509", "100", null);
		PaymentRequestData request = new PaymentRequestData();
		request.peticionesPago.put(sinReferencia.id, sinReferencia);
		OperationResult refused = new InitialiceAndRegisterPaymentPerformer(this.props).performInitialiceAndRegisterPayment(request, new ProtocolData(), new PresentationData());
		assertFalse(refused.resultado.resultadoOK);
		assertTrue(refused.resultado.returnValue.contains("referencia"));
	}

	@Test
	public void tpvPaymentThroughAnAuthorizingProxyPaysOnceOnly() throws Exception {
		PaymentData paymentData = register("7000000000002");
		// Set before the performer is built, so the TPV call goes through the recording proxy.
		this.props.put(DoTPVPaymentPerformer.PROXY_HOST, "127.0.0.1");
		this.props.put(DoTPVPaymentPerformer.PROXY_PORT, String.valueOf(this.proxy.getAddress().getPort()));
		this.props.put(DoTPVPaymentPerformer.PROXY_USER, "usuario");
		this.props.put(DoTPVPaymentPerformer.PROXY_PASS, "clave");
		CreditCardData card = new CreditCardData();
		card.encryptedData = CreditCardDataCryptoHelper.getEncryptedData("4111111111111111", "TITULAR", "28", "12");
		DoTPVPaymentPerformer tpv = new DoTPVPaymentPerformer(this.props);

		OperationResult paid = OperationResult.getObject(tpv.performDoTPVPayment(paymentData, paymentData.protocolData, paymentData.presentationData, card));
		// Basic with user:password in Base64; the proxy never answers 407, so the header came with
		// the first request.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("usuario:clave".getBytes(StandardCharsets.UTF_8)), this.proxyAuthorization);
		assertTrue(paid.resultado.returnValue, paid.resultado.resultadoOK);
		PaymentStateData state = PaymentStateData.getObject(paid.resultado.returnValue);
		assertEquals("PAGADO", state.estado.codigo);
		// Paying sets PAGADO and an NRC of 22 characters.
		assertEquals(22, state.nrc.length());

		// The same data and card a second time are refused as already paid, so a payment is taken
		// once only.
		OperationResult again = OperationResult.getObject(tpv.performDoTPVPayment(paymentData, paymentData.protocolData, paymentData.presentationData, card));
		assertFalse(again.resultado.resultadoOK);
		assertTrue(again.resultado.returnValue.contains("ya esta pagado"));
	}
}
