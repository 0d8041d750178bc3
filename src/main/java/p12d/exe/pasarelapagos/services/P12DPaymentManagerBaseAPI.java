package p12d.exe.pasarelapagos.services;

import com.ejie.r01f.businessdelegate.BaseAPI;
import com.ejie.r01f.businessdelegate.BzdConfigException;

/**
 * Reaches the gateway's payment manager through the "p12f" business delegate of the given oid.
 */
public class P12DPaymentManagerBaseAPI extends BaseAPI {
	/**
	 * getBzd reads this field on every call, so changing it affects the next call.
	 */
	protected String oid;

	public P12DPaymentManagerBaseAPI(final String oid) {
		this.oid = oid;
	}
	/**
	 * A new delegate on each call.
	 */
	protected Object getBzd() throws BzdConfigException {
		return this.getBzd("p12f", this.oid);
	}
}
