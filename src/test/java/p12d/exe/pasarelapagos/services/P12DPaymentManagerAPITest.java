/*
 * Exercises the P12DPaymentManagerAPI that P12DPaymentFactoryAPI answers, through the delegate its
 * configuration names, across each payment state: initialized, paid online or offline, not paid
 * and cancelled. Helpers build fresh requests, initialize them, read their state lazily and pull
 * the CSB out of an answer. Refusals are recognised by text in returnValue. Some lookups of
 * unknown ids answer OK with a null value while others are refused, and the tests pin each case.
 * One test changes the loaded XMLProperties and undoes it in finally.
 */
package p12d.exe.pasarelapagos.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.ejie.r01f.xmlproperties.XMLProperties;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.w3c.dom.Element;

import p12d.exe.generarpago.mobile.helpers.GeneratePaymentHelper;

import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.security.SecurityContext;
import p12f.exe.pasarelapagos.paymentrequest.PaymentGatewayData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;
import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;
import p12f.exe.pasarelapagos.paymentrequest.PresentationRequestData;

/**
 * Through the gateway stand-in that p12f.properties.xml registers; each test uses payments of its own.
 */
public class P12DPaymentManagerAPITest {
	/**
	 * Static, so it keeps counting across the new instance JUnit makes for each test. Every
	 * request in a run gets an unused 13-digit reference, and stored payments from different tests
	 * cannot clash.
	 */
	private static long referencia = 8000000000000L;
	private final P12DPaymentManagerAPI api = P12DPaymentFactoryAPI.getPaymentManagerAPI();

	private static PeticionPago peticion() {
		// Post-increment: the first call uses 8000000000000 and the next uses 8000000000001.
		return GeneratePaymentHelper.generatePeticionPago507("04833001", "800", String.valueOf(referencia++), "100509", "100", null);
	}
	private static PaymentRequestData request(final PeticionPago... peticiones) {
		PaymentRequestData data = new PaymentRequestData();
		for (PeticionPago p : peticiones) data.peticionesPago.put(p.id, p);
		return data;
	}
	/**
	 * A request already stored as INICIALIZADO, which is where most tests start.
	 */
	private PeticionPago initialized() {
		PeticionPago p = peticion();
		assertOK(this.api.initializePayment(request(p)));
		return p;
	}
	private static OperationResult assertOK(final OperationResult result) {
		// The message doubles as the failure text, so a refusal shows its reason.
		assertTrue(result.resultado.returnValue, result.resultado.resultadoOK);
		return result;
	}
	private static void assertRefused(final OperationResult result, final String why) {
		assertFalse(result.resultado.resultadoOK);
		assertTrue(result.resultado.returnValue, result.resultado.returnValue.contains(why));
	}
	private PaymentStateData state(final PeticionPago p) throws Exception {
		// The lazy lookup by id fails the test unless the id is known.
		return PaymentStateData.getObject(assertOK(this.api.getPaymentStateDataLazy(p.id)).resultado.returnValue);
	}
	private static String csbOf(final OperationResult initialized) {
		String xml = assertOK(initialized).resultado.returnValue;
		// Takes the text between <csb> and </csb>; 5 is the length of "<csb>". For
		// <r><csb>12</csb></r> the result is 12.
		return xml.substring(xml.indexOf("<csb>") + 5, xml.indexOf("</csb>"));
	}
	private static PaymentGatewayData gatewayData(final PeticionPago p) {
		PaymentGatewayData data = new PaymentGatewayData();
		data.paymentRequestData = request(p);
		data.protocolData = new ProtocolData();
		data.presentationData = new PresentationRequestData();
		return data;
	}

	@Test
	public void initializeFormsStoreTheRequests() throws Exception {
		PeticionPago p = peticion();
		// initializePayment answers the stored requests as PaymentRequestData XML.
		PaymentRequestData back = PaymentRequestData.getObject(assertOK(this.api.initializePayment(request(p))).resultado.returnValue);
		assertTrue(back.peticionesPago.containsKey(p.id));
		assertEquals("INICIALIZADO", state(p).estado.codigo);

		PeticionPago g = peticion();
		// The PaymentGatewayData overload stores the request in the same way.
		assertOK(this.api.initializePayment(gatewayData(g)));
		assertEquals("INICIALIZADO", state(g).estado.codigo);

		PeticionPago r = peticion();
		PaymentData registered = PaymentData.getObject(assertOK(this.api.initializeAndRegisterPayment(request(r), new ProtocolData(), new PresentationData())).resultado.returnValue);
		assertTrue(registered.paymentRequestData.peticionesPago.containsKey(r.id));
		// initializeAndRegisterPayment also answers both data parts, which the TPV payment takes
		// later.
		assertTrue(registered.protocolData != null && registered.presentationData != null);
	}

	@Test
	public void csbPaymentAnswersItsCodeAndIsFoundAndCancelledByIt() throws Exception {
		PeticionPago p = peticion();
		String csb = csbOf(this.api.initializeCSBPayment(p));
		// The CSB joins a fixed prefix, the reference, 100509 and the amount 100 padded to eight
		// digits.
		assertEquals("905079404833001800" + p.datosPago.referencia + "100509" + "00000100", csb);
		PaymentStateData byCSB = PaymentStateData.getObject(assertOK(this.api.getPaymentStateDataByCSB(csb)).resultado.returnValue);
		assertEquals(p.id, byCSB.id);
		// Cancelling by CSB marks the payment ANULADO; an unknown CSB is refused.
		assertOK(this.api.cancelPayment(csb));
		assertEquals("ANULADO", state(p).estado.codigo);
		assertRefused(this.api.getPaymentStateDataByCSB("0000"), "No existe");
	}

	@Test
	public void invalidRequestsAreRefusedWithTheProblem() throws Exception {
		PeticionPago sinReferencia = peticion();
		sinReferencia.datosPago.referencia = null;
		// One bad request refuses the whole batch, even with a valid one beside it.
		assertRefused(this.api.initializePayment(request(peticion(), sinReferencia)), "no tiene referencia");
		assertRefused(this.api.initializeCSBPayment(sinReferencia), "no tiene referencia");
		PeticionPago sinImporte = peticion();
		sinImporte.datosPago.periodosPago.clear();
		// With no periods there is no active period to pay.
		assertRefused(this.api.initializeAndRegisterPayment(request(sinImporte), new ProtocolData(), new PresentationData()), "periodo de pago activo");

		// validatePayment answers the problems it finds: none for a fresh request, two once the
		// issuer is empty as well.
		assertArrayEquals(new String[0], this.api.validatePayment(peticion()));
		sinImporte.datosPago.emisor = "";
		assertEquals(2, this.api.validatePayment(sinImporte).length);
	}

	@Test
	public void updateAndBeginWorkOnStoredRequestsOnly() throws Exception {
		PeticionPago p = initialized();
		p.datosPago.cpr = "9050795";
		// Update works on a stored request, and the change shows in the request read back; an
		// unstored one is refused.
		assertOK(this.api.updatePayment(request(p)));
		assertTrue(assertOK(this.api.getPaymentRequest(p.id)).resultado.returnValue.contains("<cpr>9050795</cpr>"));
		PaymentRequestData begun = PaymentRequestData.getObject(assertOK(this.api.beginPayment(new String[] {p.id})).resultado.returnValue);
		assertEquals(p.id, ((PeticionPago) begun.peticionesPago.get(p.id)).id);

		assertRefused(this.api.updatePayment(request(peticion())), "No existe");
		// A batch that names an unknown id is refused with that id in the message.
		assertRefused(this.api.beginPayment(new String[] {p.id, "desconocido"}), "desconocido");
		// Unlike the state lookup, an unknown request is answered OK with a null value.
		assertNull(assertOK(this.api.getPaymentRequest("desconocido")).resultado.returnValue);
	}

	@Test
	public void onlinePaymentGivesAnNRCThatFindsIt() throws Exception {
		PeticionPago p = initialized();
		// Paying online records the financial org and issues an NRC that finds both the state and
		// the request.
		assertOK(this.api.payONLine(new String[] {p.id}, "entidad01"));
		PaymentStateData paid = state(p);
		assertEquals("PAGADO", paid.estado.codigo);
		assertEquals("entidad01", paid.estado.finantialOrg);
		assertEquals(paid.nrc, PaymentStateData.getObject(assertOK(this.api.getPaymentStateDataByNRC(paid.nrc)).resultado.returnValue).nrc);
		assertTrue(assertOK(this.api.getPaymentRequestByNRC(paid.nrc)).resultado.returnValue.contains(p.id));
		// isValidNRC answers NRCValidationResponse XML, so a wrong NRC gets a false answer, not a
		// refusal.
		assertTrue(assertOK(this.api.isValidNRC(p, paid.nrc)).resultado.returnValue.contains("<valid>true</valid>"));
		assertTrue(assertOK(this.api.isValidNRC(p, "X" + paid.nrc)).resultado.returnValue.contains("<valid>false</valid>"));
		assertRefused(this.api.getPaymentStateDataByNRC("X" + paid.nrc), "No existe");
		// By NRC, an unknown request is OK and null, while an unknown state is refused.
		assertNull(assertOK(this.api.getPaymentRequestByNRC("X")).resultado.returnValue);

		PeticionPago v = initialized();
		// The three-argument form records the financial org as well.
		assertOK(this.api.payONLine(new String[] {v.id}, "entidad02", "true"));
		assertEquals("entidad02", state(v).estado.finantialOrg);
	}

	@Test
	public void paidCancelledAndUnknownPaymentsCannotBePaid() throws Exception {
		PeticionPago paid = initialized();
		assertOK(this.api.payOFFLine(new String[] {paid.id}));
		// Offline payment also gives a 22-character NRC; paying again or cancelling is then
		// refused.
		assertEquals(22, state(paid).nrc.length());
		assertRefused(this.api.payOFFLine(new String[] {paid.id}), "ya esta pagado");
		assertRefused(this.api.cancelPayment(request(paid)), "no se puede anular");

		PeticionPago cancelled = initialized();
		PeticionPago other = initialized();
		assertOK(this.api.cancelPayment(request(cancelled)));
		assertRefused(this.api.payONLine(new String[] {other.id, cancelled.id}, "entidad01"), "anulado");
		// The batch failed as a whole, so the valid payment in it was not paid either.
		assertEquals("INICIALIZADO", state(other).estado.codigo);
		assertRefused(this.api.payONLine(new String[] {"desconocido"}, "entidad01"), "No existe");
	}

	@Test
	public void onlineStateCanBeSetAndProcessDataKept() throws Exception {
		PeticionPago p = initialized();
		PaymentStateData psd = new PaymentStateData();
		psd.id = p.id;
		assertOK(this.api.setPaymentONLineOK(psd));
		assertEquals("PAGADO", state(p).estado.codigo);
		assertOK(this.api.setPaymentOnLineNOOK(psd));
		// These setters move the state even away from PAGADO.
		assertEquals("NO_PAGADO", state(p).estado.codigo);
		assertOK(this.api.setNRCProcessData(p.id, "nrcEntidad", "nrcPasarela", "datos"));
		psd.id = "desconocido";
		assertRefused(this.api.setPaymentONLineOK(psd), "No existe");
		assertRefused(this.api.getPaymentStateDataLazy("desconocido"), "No existe");
	}

	@Test
	public void securityContextTakesTheSameRules() throws Exception {
		// After init with a context, the same payment rules hold.
		this.api.init(new SecurityContext());
		PeticionPago p = initialized();
		assertOK(this.api.cancelPayment(csbOf(this.api.initializeCSBPayment(peticion()))));
		assertOK(this.api.payONLine(new String[] {p.id}, "entidad01"));
		assertRefused(this.api.payONLine(new String[] {p.id}, "entidad01"), "ya esta pagado");

		SecurityContext sc = new SecurityContext();
		P12DPaymentManagerBzd bzd = mock(P12DPaymentManagerBzd.class);
		P12DPaymentManagerAPI secured = spy(P12DPaymentFactoryAPI.getPaymentManagerAPI());
		// doReturn stubs the spy without calling the real getBzd, which builds a delegate from
		// configuration.
		doReturn(bzd).when(secured).getBzd();
		secured.init(sc);
		// Stubbed for this exact object. SecurityContext declares no equals, so the match is by
		// identity, and an OK answer shows that init's context reaches the delegate.
		when(bzd.doExecGetPaymentStateDataByNRC(sc, "nrc")).thenReturn(new PaymentStateData());
		assertOK(secured.getPaymentStateDataByNRC("nrc"));
	}

	@Test
	public void anUnknownDelegateIsReportedByName() throws Exception {
		// An unknown oid comes back as a refusal that names it.
		assertRefused(P12DPaymentFactoryAPI.getPaymentManagerAPIByOID("noSuchBzd").initializePayment(request(peticion())), "noSuchBzd");
	}

	@Test
	public void sendUsingPostWritesTheSelfPostingPage() throws Exception {
		PeticionPago p = initialized();
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter page = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(page));
		// The page is written to the response's writer; the comma after the id comes from the oid
		// list that SenderHelper builds.
		assertOK(this.api.sendUsingPost(gatewayData(p), null, response));
		assertTrue(page.toString().contains("action=\"" + XMLProperties.get("p12d", "urls/urlPasarela") + "\""));
		assertTrue(page.toString().contains("name=\"p12iOidsPago\" value=\"" + p.id + ",\""));
		verify(response).setHeader("Cache-Control", "no-cache");
	}

	@Test
	public void postPaymentCareChartListWritesTheReceiptPage() throws Exception {
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter page = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(page));
		// a,b passes through as the oid list and eu as the language.
		assertOK(this.api.postPaymentCareChartList("a,b", "eu", null, response));
		assertTrue(page.toString().contains("action=\"" + XMLProperties.get("p12d", "urls/urlPasarela") + "\""));
		assertTrue(page.toString().contains("name=\"p12iOidsPago\" value=\"a,b\""));
		assertTrue(page.toString().contains("name=\"p12iIdioma\" value=\"eu\""));
	}

	@Test
	public void sendUsingGetRedirectsByGatewayVersion() throws Exception {
		PeticionPago p = initialized();
		String url = XMLProperties.get("p12d", "urls/urlPasarela");
		HttpServletResponse response = mock(HttpServletResponse.class);
		assertOK(this.api.sendUsingGet(gatewayData(p), null, response));
		ArgumentCaptor<String> get = ArgumentCaptor.forClass(String.class);
		verify(response).sendRedirect(get.capture());
		// URI.create throws on characters a URI may not hold, so this checks that the redirect is
		// encoded.
		URI.create(get.getValue());
		// Decoded, the query carries module IU, the oids with their trailing comma and both data
		// parts as XML.
		assertEquals(url + "?module=IU&p12iOidsPago=" + p.id + ",&p12iPresentationRequestData=" + new PresentationRequestData().toXML()
					 + "&p12iProtocolData=" + new ProtocolData().toXML(), URLDecoder.decode(get.getValue(), "UTF-8"));

		Element urls = (Element) XMLProperties.getPropertyNode("p12d", "urls");
		// gatewayVersion 1 gives module ia and a pagoID of EXP plus 32 upper-case hex digits, the
		// form that ObjectTransformer.getOldOIDFormat builds.
		urls.setAttribute("gatewayVersion", "1");
		try {
			HttpServletResponse old = mock(HttpServletResponse.class);
			assertOK(this.api.sendUsingGet(gatewayData(p), null, old));
			ArgumentCaptor<String> redirect = ArgumentCaptor.forClass(String.class);
			verify(old).sendRedirect(redirect.capture());
			// Pattern.quote keeps the URL's dots and question mark literal.
			assertTrue(redirect.getValue(), redirect.getValue().matches(java.util.regex.Pattern.quote(url + "?module=ia&pagoID=EXP") + "[0-9A-F]{32}"));
		} finally {
			// The config node is shared by every test in the JVM, so the attribute is removed even
			// if the check fails.
			urls.removeAttribute("gatewayVersion");
		}
	}
}
