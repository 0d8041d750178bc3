// Stand-in for the payment gateway's server behind P12DPaymentManagerBzd, which can't be had here. It keeps the
// payments in memory, statically (getBzd() hands out a new delegate on every call), by payment id (Pago.id), and
// computes each answer from what it is given. Registered in p12f.properties.xml as paymentManagerBZD.
package p12f.exe.pasarelapagos.standin;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.util.encoders.Hex;

import p12d.exe.pasarelapagos.exceptions.P12DPaymentRequestException;
import p12d.exe.pasarelapagos.services.P12DPaymentManagerBzd;

import p12f.exe.pasarelapagos.objects.DatosPago;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.NRCValidationResponse;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.security.SecurityContext;
import p12f.exe.pasarelapagos.paymentrequest.InitializeCSBPaymentResult;
import p12f.exe.pasarelapagos.paymentrequest.PaymentGatewayData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;
import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;

public class PaymentManagerStandIn implements P12DPaymentManagerBzd {

	static class Payment {
		PeticionPago peticion;
		String estado = Estado.INICIALIZADO;
		String finantialOrg;
		String csb;
		String nrc;
		/** the three values of setNRCProcessData */
		String[] processData;
	}
	private static final Map<String, Payment> PAYMENTS = new ConcurrentHashMap<String, Payment>();

	// ---------------------------------------------------------------------------------------
	// CREACION-ASIGNACION PETICION DE PAGO
	// ---------------------------------------------------------------------------------------
	public InitializeCSBPaymentResult doExecInitializeCSBPayment(final PeticionPago peticion) throws P12DPaymentRequestException {
		_checkValid(peticion);
		InitializeCSBPaymentResult result = new InitializeCSBPaymentResult();
		result.peticionPago = peticion;
		result.csb = _store(peticion).csb;
		return result;
	}
	public PaymentRequestData doExecInitializePayment(final PaymentRequestData pData) throws P12DPaymentRequestException {
		for (Object peticion : pData.peticionesPago.values()) _checkValid((PeticionPago) peticion);
		for (Object peticion : pData.peticionesPago.values()) _store((PeticionPago) peticion);
		return pData;
	}
	public PaymentData doExecInitializeAndRegisterPayment(final PaymentRequestData pData, final ProtocolData protocolData,
														  final PresentationData presentationData) throws P12DPaymentRequestException {
		PaymentData paymentData = new PaymentData();
		paymentData.paymentRequestData = this.doExecInitializePayment(pData);
		paymentData.protocolData = protocolData;
		paymentData.presentationData = presentationData;
		return paymentData;
	}
	public PaymentRequestData doExecUpdatePayment(final PaymentRequestData pData) throws P12DPaymentRequestException {
		for (Object peticion : pData.peticionesPago.values()) _find(((Pago) peticion).id);
		for (Object peticion : pData.peticionesPago.values()) PAYMENTS.get(((Pago) peticion).id).peticion = (PeticionPago) peticion;
		return pData;
	}
	public PaymentGatewayData doExecInitializePayment(final PaymentGatewayData data) throws P12DPaymentRequestException {
		this.doExecInitializePayment(data.paymentRequestData);
		return data;
	}
	public PaymentRequestData doExecBeginPayment(final String[] oids) throws P12DPaymentRequestException {
		PaymentRequestData pData = new PaymentRequestData();
		for (int i = 0; i < oids.length; i++) pData.peticionesPago.put(oids[i], _find(oids[i]).peticion);
		return pData;
	}
	public void doExecCancelPayment(final PaymentRequestData peticionesPago) throws P12DPaymentRequestException {
		List<Payment> payments = new ArrayList<Payment>();
		for (Object id : peticionesPago.peticionesPago.keySet()) payments.add(_cancellable(_find((String) id)));
		for (Payment payment : payments) payment.estado = Estado.ANULADO;
	}
	public void doExecCancelPayment(final String csb) throws P12DPaymentRequestException {
		_cancellable(_findBy(csb, false)).estado = Estado.ANULADO;
	}

	// ---------------------------------------------------------------------------------------
	// OBTENCION PETICIONES DE PAGO
	// ---------------------------------------------------------------------------------------
	public PaymentStateData doExecGetPaymentStateDataByNRC(final String nrc) throws P12DPaymentRequestException {
		return _state(_findBy(nrc, true));
	}
	public PaymentStateData doExecGetPaymentStateDataByCSB(final String csb) throws P12DPaymentRequestException {
		return _state(_findBy(csb, false));
	}
	public String getPaymentStateDataLazy(final String id) throws P12DPaymentRequestException {
		try {
			return _state(_find(id)).toXML();
		} catch (XOMarshallerException e) {
			throw new P12DPaymentRequestException(e.getDetailedMessage());
		}
	}

	// ---------------------------------------------------------------------------------------
	// GESTION ESTADOS
	// ---------------------------------------------------------------------------------------
	public void doExecSetPaymentONLineOK(final PaymentStateData psdData) throws P12DPaymentRequestException {
		_find(psdData.id).estado = Estado.PAGADO;
	}
	public void doExecSetPaymentONLineNOOK(final PaymentStateData psdData) throws P12DPaymentRequestException {
		_find(psdData.id).estado = Estado.NO_PAGADO;
	}

	// ---------------------------------------------------------------------------------------
	// EJECUCION PAGOS
	// ---------------------------------------------------------------------------------------
	/**
	 * Pays the payments with these ids online, through the financial org given.
	 */
	public void doExecPayONLine(final String[] paramsPago, final String tipoTarjeta) throws P12DPaymentRequestException {
		_pay(paramsPago, tipoTarjeta);
	}
	/**
	 * As the two-argument form: whether it was paid at the counter (valor) is not kept.
	 */
	public void doExecPayONLine(final String[] paramsPago, final String tipoTarjeta, final String valor) throws P12DPaymentRequestException {
		_pay(paramsPago, tipoTarjeta);
	}
	public void doExecPayOFFLine(final String[] paramsPago) throws P12DPaymentRequestException {
		_pay(paramsPago, null);
	}
	/**
	 * The problems found in the payment; empty when there are none.
	 */
	public String[] doExecValidatePayment(final Pago pago) {
		List<String> problems = new ArrayList<String>();
		DatosPago datos = pago.datosPago;
		if (datos == null) {
			problems.add("El pago " + pago.id + " no tiene datosPago");
		} else {
			if (_isEmpty(datos.emisor)) problems.add("El pago " + pago.id + " no tiene emisor");
			if (_isEmpty(datos.referencia)) problems.add("El pago " + pago.id + " no tiene referencia");
			if (_activePeriodo(datos) == null) problems.add("El pago " + pago.id + " no tiene ningun periodo de pago activo con importe");
		}
		return problems.toArray(new String[problems.size()]);
	}

	// ---------------------------------------------------------------------------------------
	// OTROS SERVICIOS
	// ---------------------------------------------------------------------------------------
	public PeticionPago doExecGetPaymentRequest(final String id) {
		Payment payment = id == null ? null : PAYMENTS.get(id);
		return payment == null ? null : payment.peticion;
	}
	public PeticionPago doExecGetPaymentRequestByNRC(final String nrc) {
		for (Payment payment : PAYMENTS.values()) {
			if (payment.nrc != null && payment.nrc.equals(nrc)) return payment.peticion;
		}
		return null;
	}
	/**
	 * Keeps the three values on the payment whose id is the first argument; an unknown id is ignored.
	 */
	public void doExecSetNRCProcessData(final String id, final String userCode, final String deviceCode, final String data) {
		Payment payment = id == null ? null : PAYMENTS.get(id);
		if (payment != null) payment.processData = new String[] {userCode, deviceCode, data};
	}
	public NRCValidationResponse doExecIsValidNRC(final PeticionPago pPago, final String nrc) {
		Payment payment = pPago.id == null ? null : PAYMENTS.get(pPago.id);
		NRCValidationResponse response = new NRCValidationResponse();
		response.valid = payment != null && payment.nrc != null && payment.nrc.equals(nrc);
		return response;
	}

	// --------------------------------------------------------------------------------------------
	// OPERACIONES CON SECURITY CONTEXT: as their plain twins
	// --------------------------------------------------------------------------------------------
	public InitializeCSBPaymentResult doExecInitializeCSBPayment(final SecurityContext sc, final PeticionPago peticion) throws P12DPaymentRequestException {
		return this.doExecInitializeCSBPayment(peticion);
	}
	public PaymentRequestData doExecInitializePayment(final SecurityContext sc, final PaymentRequestData pData) throws P12DPaymentRequestException {
		return this.doExecInitializePayment(pData);
	}
	public PaymentData doExecInitializeAndRegisterPayment(final SecurityContext sc, final PaymentRequestData pData, final ProtocolData protocolData,
														  final PresentationData presentationData) throws P12DPaymentRequestException {
		return this.doExecInitializeAndRegisterPayment(pData, protocolData, presentationData);
	}
	public PaymentRequestData doExecUpdatePayment(final SecurityContext sc, final PaymentRequestData pData) throws P12DPaymentRequestException {
		return this.doExecUpdatePayment(pData);
	}
	public PaymentGatewayData doExecInitializePayment(final SecurityContext sc, final PaymentGatewayData data) throws P12DPaymentRequestException {
		return this.doExecInitializePayment(data);
	}
	public PaymentRequestData doExecBeginPayment(final SecurityContext sc, final String[] data) throws P12DPaymentRequestException {
		return this.doExecBeginPayment(data);
	}
	public void doExecCancelPayment(final SecurityContext sc, final PaymentRequestData peticionesPago) throws P12DPaymentRequestException {
		this.doExecCancelPayment(peticionesPago);
	}
	public void doExecCancelPayment(final SecurityContext sc, final String csb) throws P12DPaymentRequestException {
		this.doExecCancelPayment(csb);
	}
	public PaymentStateData doExecGetPaymentStateDataByNRC(final SecurityContext sc, final String nrc) throws P12DPaymentRequestException {
		return this.doExecGetPaymentStateDataByNRC(nrc);
	}
	public PaymentStateData doExecGetPaymentStateDataByCSB(final SecurityContext sc, final String csb) throws P12DPaymentRequestException {
		return this.doExecGetPaymentStateDataByCSB(csb);
	}
	public String getPaymentStateDataLazy(final SecurityContext sc, final String id) throws P12DPaymentRequestException {
		return this.getPaymentStateDataLazy(id);
	}
	public void doExecSetPaymentONLineOK(final SecurityContext sc, final PaymentStateData psdData) throws P12DPaymentRequestException {
		this.doExecSetPaymentONLineOK(psdData);
	}
	public void doExecSetPaymentONLineNOOK(final SecurityContext sc, final PaymentStateData psdData) throws P12DPaymentRequestException {
		this.doExecSetPaymentONLineNOOK(psdData);
	}
	public void doExecPayONLine(final SecurityContext sc, final String[] paramsPago, final String tipoTarjeta) throws P12DPaymentRequestException {
		this.doExecPayONLine(paramsPago, tipoTarjeta);
	}
	public void doExecPayONLine(final SecurityContext sc, final String[] paramsPago, final String tipoTarjeta, final String valor) throws P12DPaymentRequestException {
		this.doExecPayONLine(paramsPago, tipoTarjeta, valor);
	}
	public void doExecPayOFFLine(final SecurityContext sc, final String[] paramsPago) throws P12DPaymentRequestException {
		this.doExecPayOFFLine(paramsPago);
	}
	public String[] doExecValidatePayment(final SecurityContext sc, final Pago pago) {
		return this.doExecValidatePayment(pago);
	}
	public PeticionPago doExecGetPaymentRequest(final SecurityContext sc, final String id) {
		return this.doExecGetPaymentRequest(id);
	}
	public PeticionPago doExecGetPaymentRequestByNRC(final SecurityContext sc, final String nrc) {
		return this.doExecGetPaymentRequestByNRC(nrc);
	}
	public void doExecSetNRCProcessData(final SecurityContext sc, final String id, final String terminal, final String idCaja, final String data) {
		this.doExecSetNRCProcessData(id, terminal, idCaja, data);
	}
	public NRCValidationResponse doExecIsValidNRC(final SecurityContext sc, final PeticionPago pPago, final String nrc) {
		return this.doExecIsValidNRC(pPago, nrc);
	}

	// ---------------------------------------------------------------------------------------
	// PRIVATE METHODS
	// ---------------------------------------------------------------------------------------
	private void _checkValid(final PeticionPago peticion) throws P12DPaymentRequestException {
		String[] problems = this.doExecValidatePayment(peticion);
		if (problems.length > 0) throw new P12DPaymentRequestException(String.join("; ", problems));
	}
	/**
	 * Stores the request as initialized, with its CSB: cpr, emisor, referencia, identificacion and importe (8 digits).
	 */
	private static Payment _store(final PeticionPago peticion) {
		DatosPago datos = peticion.datosPago;
		PeriodoPago periodo = _activePeriodo(datos);
		Payment payment = new Payment();
		payment.peticion = peticion;
		payment.csb = datos.cpr + datos.emisor.replace("-", "") + datos.referencia + periodo.identificacion
					+ String.format("%08d", periodo.importe);
		PAYMENTS.put(peticion.id, payment);
		return payment;
	}
	private static Payment _find(final String id) throws P12DPaymentRequestException {
		Payment payment = id == null ? null : PAYMENTS.get(id);
		if (payment == null) throw new P12DPaymentRequestException("No existe ningun pago de id " + id);
		return payment;
	}
	private static Payment _findBy(final String code, final boolean byNRC) throws P12DPaymentRequestException {
		for (Payment payment : PAYMENTS.values()) {
			if (code != null && code.equals(byNRC ? payment.nrc : payment.csb)) return payment;
		}
		throw new P12DPaymentRequestException("No existe ningun pago de " + (byNRC ? "NRC " : "CSB ") + code);
	}
	private static Payment _cancellable(final Payment payment) throws P12DPaymentRequestException {
		if (Estado.PAGADO.equals(payment.estado)) throw new P12DPaymentRequestException("El pago " + payment.peticion.id + " ya esta pagado y no se puede anular");
		return payment;
	}
	/**
	 * Marks each payment paid and gives it an NRC: 22 hex digits of the MD5 of its CSB and the financial org.
	 */
	private static void _pay(final String[] ids, final String finantialOrg) throws P12DPaymentRequestException {
		List<Payment> payments = new ArrayList<Payment>();
		for (int i = 0; i < ids.length; i++) {
			Payment payment = _find(ids[i]);
			if (Estado.ANULADO.equals(payment.estado)) throw new P12DPaymentRequestException("El pago " + ids[i] + " esta anulado");
			if (Estado.PAGADO.equals(payment.estado)) throw new P12DPaymentRequestException("El pago " + ids[i] + " ya esta pagado");
			payments.add(payment);
		}
		for (Payment payment : payments) {
			payment.estado = Estado.PAGADO;
			payment.finantialOrg = finantialOrg;
			payment.nrc = _md5Hex(payment.csb + "|" + finantialOrg).substring(0, 22);
		}
	}
	private static PaymentStateData _state(final Payment payment) {
		PaymentStateData state = new PaymentStateData();
		state.id = payment.peticion.id;
		state.nrc = payment.nrc;
		state.estado = new Estado();
		state.estado.codigo = payment.estado;
		state.estado.finantialOrg = payment.finantialOrg;
		return state;
	}
	/**
	 * The first active periodo with an importe above 0, or null.
	 */
	static PeriodoPago _activePeriodo(final DatosPago datos) {
		if (datos.periodosPago == null) return null;
		for (Iterator it = datos.periodosPago.values().iterator(); it.hasNext();) {
			PeriodoPago periodo = (PeriodoPago) it.next();
			if (periodo.activo && periodo.importe > 0) return periodo;
		}
		return null;
	}
	private static boolean _isEmpty(final String text) {
		return text == null || text.trim().length() == 0;
	}
	private static String _md5Hex(final String text) {
		try {
			return new String(Hex.encode(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
