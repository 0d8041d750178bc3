/*
 * One named value handed to a payment's backend.
 */
package p12f.exe.pasarelapagos.paymentrequest;

public class BackendData {
	public String name;
	public String value;

	public BackendData(final String name, final String value) {
		this.name = name;
		this.value = value;
	}
}
