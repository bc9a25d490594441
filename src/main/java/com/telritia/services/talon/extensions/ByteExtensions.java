/*
 * Builds a hex string by passing each byte to StringBuilderExtensions.appendHex in order; a null
 * array gives an empty string.
 */
package com.telritia.services.talon.extensions;

public class ByteExtensions {

	public static String toHex(byte[] bytes) {
		if(bytes == null) {
			return "";
		}

		StringBuffer hexString = new StringBuffer(bytes.length * 2);
		for(byte b : bytes) {
			StringBuilderExtensions.appendHex(hexString, b);
		}

		return hexString.toString();
	}

}
