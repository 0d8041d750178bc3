/*
 * Payment details: issuer, reference, type and format, with the payment's periods keyed by id.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.Map;

public class DatosPago {
	public String formato;
	public String emisor;
	public String cpr;
	public int validar;
	public String tipo;
	public String referencia;
	/** PeriodoPago by id */
	public Map periodosPago;
}
