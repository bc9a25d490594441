/*
 * Appends bytes to a StringBuffer as hex digits.
 */
package com.telritia.services.talon.extensions;

public class StringBuilderExtensions {

	private static final String HEX = "0123456789ABCDEF";

	/**
	 * Appends the byte as two upper-case hex digits, e.g. -1 as "FF".
	 */
	public static void appendHex(StringBuffer sb, byte b) {
		// Masking with 0x0f drops the sign bits that >> copies in for negative bytes. For example,
		// 0x3C gives "3" then "C".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
}
