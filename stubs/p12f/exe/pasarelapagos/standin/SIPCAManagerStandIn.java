// Stand-in for the payment registry (SIPCA) behind P12DSIPCAManagerBzd, which can't be had here. It keeps a
// record per payment id (PeticionPago.id) in memory, statically. Registered in p12f.properties.xml as sipcaBZD.
package p12f.exe.pasarelapagos.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import p12d.exe.pasarelapagos.services.sipca.P12DSIPCAManagerBzd;

import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;

public class SIPCAManagerStandIn implements P12DSIPCAManagerBzd {
	public static final String PASADO = "PASADO";
	public static final String NO_PASADO = "NO_PASADO";
	public static final String ANULADO = "ANULADO";

	static class Registry {
		PeticionPago peticion;
		String status = NO_PASADO;
	}
	private static final Map<String, Registry> REGISTRIES = new ConcurrentHashMap<String, Registry>();

	public void createRegistry(final PeticionPago peticionPago) {
		Registry registry = new Registry();
		registry.peticion = peticionPago;
		REGISTRIES.put(peticionPago.id, registry);
	}
	public void cancelPayment(final PeticionPago peticionPago) {
		this.setStatus_ANULADO(peticionPago.id);
	}
	public void cancelPayment(final String pagoID) {
		this.setStatus_ANULADO(pagoID);
	}
	/**
	 * The payment's status, or null when it has no record.
	 */
	public String getStatus(final String pagoID) {
		Registry registry = _find(pagoID);
		return registry == null ? null : registry.status;
	}
	public void setStatus_PASADO(final String pagoID) {
		_setStatus(pagoID, PASADO);
	}
	public void setStatus_NO_PASADO(final String pagoID) {
		_setStatus(pagoID, NO_PASADO);
	}
	public void setStatus_ANULADO(final String pagoID) {
		_setStatus(pagoID, ANULADO);
	}
	public boolean hasStatus_PASADO(final String pagoID) {
		return PASADO.equals(this.getStatus(pagoID));
	}
	public boolean hasStatus_NO_PASADO(final String pagoID) {
		return NO_PASADO.equals(this.getStatus(pagoID));
	}
	public boolean hasStatus_ANULADO(final String pagoID) {
		return ANULADO.equals(this.getStatus(pagoID));
	}
	/**
	 * The record as a map: id, status, and the emisor, referencia and importe (of its active periodo) of the
	 * request; null when there is none.
	 */
	public Map getSIPCAState(final String pagoId) {
		Registry registry = _find(pagoId);
		if (registry == null) return null;
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("id", pagoId);
		state.put("status", registry.status);
		if (registry.peticion.datosPago != null) {
			state.put("emisor", registry.peticion.datosPago.emisor);
			state.put("referencia", registry.peticion.datosPago.referencia);
			PeriodoPago periodo = PaymentManagerStandIn._activePeriodo(registry.peticion.datosPago);
			state.put("importe", periodo == null ? null : Long.valueOf(periodo.importe));
		}
		return state;
	}
	private static Registry _find(final String pagoID) {
		return pagoID == null ? null : REGISTRIES.get(pagoID);
	}
	private static void _setStatus(final String pagoID, final String status) {
		Registry registry = _find(pagoID);
		if (registry != null) registry.status = status;
	}
}
