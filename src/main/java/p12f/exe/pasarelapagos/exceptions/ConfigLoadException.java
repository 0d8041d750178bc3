package p12f.exe.pasarelapagos.exceptions;

/**
 * A configuration that could not be loaded.
 */
public class ConfigLoadException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigLoadException(final String msg) {
		super(msg);
	}
	/**
	 * With only a cause, the message is the cause's toString, as Throwable does.
	 */
	public ConfigLoadException(final Throwable cause) {
		super(cause);
	}
}
