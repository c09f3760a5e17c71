/*
 * Base64 text of a byte array, written on one line with no line breaks.
 */
package com.talnotro.loginsdk.security;

import android.util.Base64;

public class Base64Codec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
