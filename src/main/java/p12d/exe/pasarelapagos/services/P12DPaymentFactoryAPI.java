/*
 * Hands out P12DPaymentManagerAPI instances bound to an object id, either the default held in
 * paymentOID or one supplied by the caller; each call creates a new instance.
 */
package p12d.exe.pasarelapagos.services;

public class P12DPaymentFactoryAPI {

	// ---------------------------------------------------------------------------------------
	// ATRIBUTOS
	// ---------------------------------------------------------------------------------------
	public static String paymentOID = "paymentManagerBZD";
	
	// ---------------------------------------------------------------------------------------
	// METODOS ESTATICOS
	// ---------------------------------------------------------------------------------------
	public static P12DPaymentManagerAPI getPaymentManagerAPI() {
		// paymentOID is public and non-final, so reassigning it changes the id used by later
		// calls.
		return new P12DPaymentManagerAPI(P12DPaymentFactoryAPI.paymentOID);
	}
	public static P12DPaymentManagerAPI getPaymentManagerAPIByOID(final String bzdOid) {
		return new P12DPaymentManagerAPI(bzdOid);
	}
}
