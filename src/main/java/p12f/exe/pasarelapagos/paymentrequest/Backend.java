/*
 * The system told of a payment, with its named data; put replaces any entry that has the same
 * name.
 */
package p12f.exe.pasarelapagos.paymentrequest;

import java.util.HashMap;
import java.util.Map;

public class Backend {
	public String systemID;
	/** BackendData by name */
	public Map datos = new HashMap();

	public void put(final BackendData data) {
		this.datos.put(data.name, data);
	}
}
