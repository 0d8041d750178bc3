/*
 * Drives P12DSIPCAManager through the delegate named sipcaBZD. A registered payment starts as
 * NO_PASADO, the status setters and both cancelPayment overloads move it between states, and
 * getSIPCAState returns its data as a map. A manager built on a delegate name that can't be
 * resolved must throw IllegalStateException on each call. Unknown payment ids, by contrast, give
 * null or false without an exception.
 */
package p12d.exe.pasarelapagos.services.sipca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import p12d.exe.generarpago.mobile.helpers.GeneratePaymentHelper;

import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;

/**
 * Through the registry stand-in that p12f.properties.xml registers as sipcaBZD.
 */
public class P12DSIPCAManagerTest {
	private final P12DSIPCAManager manager = new P12DSIPCAManager("sipcaBZD");

	/**
	 * Builds a format 507 request for admin 04833001, type 800 and amount 250, then registers it;
	 * each test passes its own reference.
	 */
	private PeticionPago registered(final String referencia) {
		PeticionPago p = GeneratePaymentHelper.generatePeticionPago507("04833001", "800", referencia, "100509", "250", null);
		this.manager.createRegistry(p);
		return p;
	}

	@Test
	public void aNewRegistryIsNotPassedAndHoldsTheRequestData() {
		PeticionPago p = registered("6000000000001");
		assertEquals("NO_PASADO", this.manager.getStatus(p.id));
		assertTrue(this.manager.hasStatus_NO_PASADO(p.id));
		Map state = this.manager.getSIPCAState(p.id);
		assertEquals(p.id, state.get("id"));
		assertEquals("NO_PASADO", state.get("status"));
		// emisor joins the admin and the type with a dash.
		assertEquals("04833001-800", state.get("emisor"));
		assertEquals("6000000000001", state.get("referencia"));
		// The amount string 250 must come back as a Long, because comparing against an int 250
		// would fail assertEquals.
		assertEquals(250L, state.get("importe"));
	}

	@Test
	public void statusSettersAndCancelsChangeTheStatus() {
		PeticionPago p = registered("6000000000002");
		this.manager.setStatus_PASADO(p.id);
		assertTrue(this.manager.hasStatus_PASADO(p.id));
		assertFalse(this.manager.hasStatus_NO_PASADO(p.id));
		this.manager.setStatus_ANULADO(p.id);
		assertTrue(this.manager.hasStatus_ANULADO(p.id));
		// Going back from ANULADO to NO_PASADO is accepted.
		this.manager.setStatus_NO_PASADO(p.id);
		assertTrue(this.manager.hasStatus_NO_PASADO(p.id));
		// Both overloads, one taking the request and one taking its id, must set ANULADO.
		this.manager.cancelPayment(p);
		assertEquals("ANULADO", this.manager.getStatus(p.id));

		PeticionPago q = registered("6000000000003");
		this.manager.cancelPayment(q.id);
		assertEquals("ANULADO", this.manager.getSIPCAState(q.id).get("status"));
	}

	@Test
	public void unknownPaymentsAnswerNullOrFalseAndUnknownDelegatesFail() {
		// Setting a status on an unknown id neither throws nor creates an entry, as the null
		// status that follows shows.
		this.manager.setStatus_PASADO("desconocido");
		assertNull(this.manager.getStatus("desconocido"));
		assertFalse(this.manager.hasStatus_PASADO("desconocido"));
		assertNull(this.manager.getSIPCAState("desconocido"));

		// Construction succeeds; the failure comes only when a call needs the delegate.
		P12DSIPCAManager unknown = new P12DSIPCAManager("noSuchBzd");
		PeticionPago p = registered("6000000000004");
		assertThrows(IllegalStateException.class, () -> unknown.createRegistry(p));
		assertThrows(IllegalStateException.class, () -> unknown.setStatus_PASADO(p.id));
		assertThrows(IllegalStateException.class, () -> unknown.cancelPayment(p.id));
		assertThrows(IllegalStateException.class, () -> unknown.getStatus(p.id));
		assertThrows(IllegalStateException.class, () -> unknown.hasStatus_PASADO(p.id));
		// The failed calls on the other manager must leave this registration unchanged.
		assertEquals("NO_PASADO", this.manager.getStatus(p.id));
	}
}
