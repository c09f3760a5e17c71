/*
 * RSA encryption of a UTF-8 string with PKCS#1 v1.5 padding, returned as one-line Base64. The
 * plaintext limit counts bytes: with a 2048-bit key, doFinal accepts at most 245 and throws for
 * longer text.
 */
package com.talnotro.loginsdk.util;

import com.talnotro.loginsdk.security.Base64Codec;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Crypto {

	/**
	 * Encrypts text for the server with its RSA public key (Base64 X.509), giving Base64.
	 */
	public static String encrypt(String text, String publicKey) throws Exception {
		// DEFAULT decoding accepts a key whose Base64 text contains line breaks.
		byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64Codec.encode(cipher.doFinal(text.getBytes("UTF-8")));
	}
}
