// Stand-in for the r01f framework's business delegate exception (not served by any registry).
package com.ejie.r01f.businessdelegate;

import com.ejie.r01f.exceptions.R01FBaseException;

public class BzdConfigException extends R01FBaseException {
	private static final long serialVersionUID = 1L;

	public BzdConfigException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
