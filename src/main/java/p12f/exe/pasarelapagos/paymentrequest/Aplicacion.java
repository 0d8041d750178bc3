/*
 * The calling application, known by its code (z99 in the tests).
 */
package p12f.exe.pasarelapagos.paymentrequest;

public class Aplicacion {
	public String codigo;
}
