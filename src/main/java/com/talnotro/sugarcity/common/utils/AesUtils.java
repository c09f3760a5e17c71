/*
 * Encrypts and decrypts UTF-8 strings with AES and carries the ciphertext as upper-case hex text.
 * encryptAes runs aesEncrypt and then toHex, and decryptAes reverses this with fromHex and then
 * aesDecrypt. Both directions build the key from the raw UTF-8 bytes of the key string and ask for
 * the bare "AES" transformation. Text therefore round-trips only when both calls get the same key
 * string and run on the same provider defaults.
 */
package com.talnotro.sugarcity.common.utils;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /**
     * @param key  AES key
     * @param data raw data
     * @return encrypted data as upper-case hex
     */
    public static String encryptAes(String key, String data)
        throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return toHex(aesEncrypt(key.getBytes("UTF-8"), data.getBytes("UTF-8")));
    }

    public static String toHex(byte[] buf) {
        // A null array yields an empty string rather than an exception.
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }

        return result.toString();
    }

    private static void appendHexByte(StringBuffer buf, byte b) {
        String digits = "0123456789ABCDEF";
        // Writes the high nibble, then the low one. The 0xf mask undoes sign extension: byte -1
        // shifts to -1, masks to 15, and so appends "FF".
        buf.append(digits.charAt((b >> 4) & 0xf)).append(digits.charAt(b & 0xf));
    }

    public static byte[] fromHex(String data) {
        // Reads two characters per byte, so a trailing odd character is dropped and a non-hex pair
        // throws NumberFormatException. For example, "0AFF" becomes {10, -1}, because byteValue
        // wraps 255 to -1. A null string throws NullPointerException.
        int length = data.length() / 2;
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = Integer.valueOf(data.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return b;
    }

    @SuppressLint("TrulyRandom")
    private static byte[] aesEncrypt(byte[] key, byte[] cleartext)
        throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The key bytes are used as given, and cipher init rejects any length other than 16, 24 or
        // 32 bytes with InvalidKeyException.
        SecretKeySpec kspec = new SecretKeySpec(key, "AES");
        // With no mode or padding named, the provider picks its defaults, and aesDecrypt names the
        // same string so the two sides agree.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, kspec);
        byte[] encryptedBytes = cipher.doFinal(cleartext);
        return encryptedBytes;
    }

    public static String decryptAes(String key, String encryptedData)
        throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decryptedBytes = aesDecrypt(key.getBytes("UTF-8"), fromHex(encryptedData));
        return new String(decryptedBytes, "UTF-8");
    }

    private static byte[] aesDecrypt(byte[] key, byte[] encrypted)
        throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec kspec = new SecretKeySpec(key, "AES");
        // Must request the same transformation as aesEncrypt. If the key or data do not match,
        // doFinal typically fails with BadPaddingException.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, kspec);
        byte[] decryptedBytes = cipher.doFinal(encrypted);

        return decryptedBytes;
    }
}
