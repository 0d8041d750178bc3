// Stand-in for the r01f framework's StringUtils (not served by any registry): only the member this project calls.
package com.ejie.r01f.util;

public class StringUtils {
	/**
	 * Pads the text on the right with the given char up to the given length; a longer text is left as it is.
	 */
	public static String rPadWithChar(final String text, final char padChar, final int length) {
		StringBuffer sb = new StringBuffer(text == null ? "" : text);
		while (sb.length() < length) sb.append(padChar);
		return sb.toString();
	}
}
