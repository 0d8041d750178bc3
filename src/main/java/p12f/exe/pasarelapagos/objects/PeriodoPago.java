/*
 * One period of a payment, with its amount and whether it is active.
 */
package p12f.exe.pasarelapagos.objects;

public class PeriodoPago {
	public String id;
	public String identificacion;
	public String fechaFin;
	public boolean activo;
	public long importe;
}
