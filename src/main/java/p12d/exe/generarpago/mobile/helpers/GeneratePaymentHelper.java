/*
 * Builds sample payment requests in format 507 and wraps them in a PaymentRequestData.
 * generatePeticionPago507 fills the payment data, one payment period, a fixed test application
 * with Spanish and Basque descriptions, and a backend block; generatePaymentRequestData combines a
 * request built from the caller's values with a fixed second one, and main prints the result as
 * XML.
 */
package p12d.exe.generarpago.mobile.helpers;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p12f.exe.pasarelapagos.objects.DatosPago;
import p12f.exe.pasarelapagos.objects.Expediente;
import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.paymentrequest.Aplicacion;
import p12f.exe.pasarelapagos.paymentrequest.Backend;
import p12f.exe.pasarelapagos.paymentrequest.BackendData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;
import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;

public class GeneratePaymentHelper {

	public static PeticionPago generatePeticionPago507(String emisor, String sufijo, String referencia, String identificacion, String importe, String iva) {
		PeticionPago peticionPago = new PeticionPago();
		DatosPago datosPeticionPago = new DatosPago();
		datosPeticionPago.formato = "507";
		// The issuer is joined with the suffix, so "04833001" and "800" give "04833001-800".
		datosPeticionPago.emisor = emisor + "-" + sufijo;
		datosPeticionPago.cpr = "9050794";
		datosPeticionPago.validar = 1;
		datosPeticionPago.tipo = sufijo;
		datosPeticionPago.referencia = referencia;
		datosPeticionPago.periodosPago = new HashMap();
		PeriodoPago periodoPago = new PeriodoPago();
		periodoPago.id = "periodoNormal";		periodoPago.identificacion = identificacion;
		// Suffix and amount must be numeric strings, or parseInt and parseLong throw
		// NumberFormatException; for suffixes of 500 or more the identification also becomes the
		// end date, so "800" with "110511" sets fechaFin to "110511".
		if (Integer.parseInt(sufijo) >= 500) {
			periodoPago.fechaFin = identificacion;
		}
		periodoPago.activo=true;
		periodoPago.importe = Long.parseLong(importe);
		// Periods are keyed by id, so this map holds just the one "periodoNormal" entry.
		datosPeticionPago.periodosPago.put(periodoPago.id, periodoPago);
		peticionPago.datosPago = datosPeticionPago;
		// The id is cpr + issuer + reference, e.g. "9050794" + "04833001-800" + "1234567890123";
		// it is also the key used in peticionesPago.
		peticionPago.id = datosPeticionPago.cpr + datosPeticionPago.emisor + datosPeticionPago.referencia;
		List conceptosPeticionEjemplo = null;
		Aplicacion app = new Aplicacion();
		app.codigo = "z99";
		Map descripciones = new HashMap();
		descripciones.put("es", "Aplicacion de Prueba");
		descripciones.put("eu", "Aplicacion de Prueba");
		peticionPago.id = datosPeticionPago.cpr + datosPeticionPago.emisor + datosPeticionPago.referencia;
		peticionPago.aplicacion=app;
		peticionPago.datosPago = datosPeticionPago;
		peticionPago.conceptos = conceptosPeticionEjemplo;
		peticionPago.descripcion = descripciones;
		peticionPago.backend = _getDatosBackendPeticionPago();
		return peticionPago;
	}
	
	/**
	 * Returns a new Backend carrying a system id and a single BackendData flag entry.
	 */
	private static Backend _getDatosBackendPeticionPago() {
		Backend backEnd = new Backend();
		backEnd.systemID = "SIPCA";
		backEnd.put(new BackendData("informarSIPCA", "true"));
		return backEnd;
	}

	public static PaymentRequestData generatePaymentRequestData(String emisor, String sufijo, String referencia, String identificacion, String importe, String iva) {
		PaymentRequestData paymentRequestData = new PaymentRequestData();
		PeticionPago peticionPago = GeneratePaymentHelper.generatePeticionPago507(emisor, sufijo, referencia, identificacion, importe, null);
		
		// The fixed second request uses reference "0234567890123"; if the caller passes the same
		// issuer, suffix and reference, both ids match and the second put replaces the first
		// request.
		PeticionPago peticionPago2 = GeneratePaymentHelper.generatePeticionPago507("04833001","800", "0234567890123", "110511", "500", null);
		Expediente expediente = new Expediente();
		// Only the caller's request receives an Expediente.
		peticionPago.expediente = expediente;
		paymentRequestData.peticionesPago.put(peticionPago.id, peticionPago);
		paymentRequestData.peticionesPago.put(peticionPago2.id, peticionPago2);
		return paymentRequestData;
	}


	public static void main(String[] argv) throws XOMarshallerException {
		PaymentRequestData paymentRequestData = GeneratePaymentHelper.generatePaymentRequestData("04833001", "800", "1234567890123", "100509", "100", null);
		System.out.println(paymentRequestData.toXML());
	}


	
}
