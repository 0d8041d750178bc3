// Stand-in for the r01f framework's base exception (not served by any registry): only the members this project calls.
package com.ejie.r01f.exceptions;

public class R01FBaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public R01FBaseException(final String msg) {
		super(msg);
	}
	public R01FBaseException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
	/**
	 * The message followed by the messages of its causes.
	 */
	public String getDetailedMessage() {
		StringBuffer sb = new StringBuffer(String.valueOf(this.getMessage()));
		for (Throwable c = this.getCause(); c != null; c = c.getCause()) sb.append(" <- ").append(c);
		return sb.toString();
	}
}
