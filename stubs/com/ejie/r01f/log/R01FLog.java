// Stand-in for the r01f framework's log (not served by any registry): answers a java.util.logging Logger.
package com.ejie.r01f.log;

import java.util.logging.Logger;

public class R01FLog {
	public static Logger to(final String name) {
		return Logger.getLogger(name);
	}
}
