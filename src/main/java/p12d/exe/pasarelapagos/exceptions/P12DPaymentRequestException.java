package p12d.exe.pasarelapagos.exceptions;

import com.ejie.r01f.exceptions.R01FBaseException;

/**
 * A payment request that the gateway refuses, with the reason.
 */
public class P12DPaymentRequestException extends R01FBaseException {
	private static final long serialVersionUID = 1L;

	/**
	 * msg carries the refusal reason to the caller; no cause is kept.
	 */
	public P12DPaymentRequestException(final String msg) {
		super(msg);
	}
}
