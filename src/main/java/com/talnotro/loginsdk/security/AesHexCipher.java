/*
 * Encrypts UTF-8 strings with AES into uppercase hex text and reverses it. The secret's UTF-8
 * bytes serve directly as the key, so their length must be a valid AES key size (16, 24 or 32
 * bytes) or init throws InvalidKeyException. encryptToHex and decryptFromHex form a pair: cipher
 * bytes go out through toHexString and come back through hexToBytes. Both sides use the same "AES"
 * transformation string, and every failure surfaces as one of the declared exceptions.
 */
package com.talnotro.loginsdk.security;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {

    public static String encryptToHex(String secret, String content) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = secret.getBytes("UTF-8");
        byte[] result = aesEncrypt(rawKey, content.getBytes("UTF-8"));
        return AesHexCipher.toHexString(result);
    }


    public static String toHexString(byte[] buf) {
        // A null array gives an empty string, not null.
        if (buf == null)
            return "";
        // Each byte becomes two hex characters, so the buffer is sized at twice the length.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHexByte(StringBuffer result, byte val) {
        // Masking after the shift drops sign extension: byte -1 (0xFF) gives (-1>>4)&0xf = 15 and
        // -1&0xf = 15, so "FF" is appended.
        result.append("0123456789ABCDEF".charAt((val >> 4) & 0xf)).append("0123456789ABCDEF".charAt(val & 0xf));
    }


    public static byte[] hexToBytes(String s) {
        int len = s.length();
        // len/2 rounds down, so an odd trailing character is ignored; "ABC" gives one byte.
        byte[] r = new byte[len / 2];
        for (int i = 0; i < r.length; i++) {
            // Each pair is parsed as 0 to 255 and byteValue wraps it, so "FF" becomes -1; non-hex
            // characters throw NumberFormatException.
            Integer digit = Integer.valueOf(s.substring(2 * i, 2 * i + 2), 16);
            r[i] = digit.byteValue();
        }
        return r;
    }


    @SuppressLint("TrulyRandom")
    private static byte[] aesEncrypt(byte[] raw, byte[] clear)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    public static String decryptFromHex(String secret, String hexValue) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = secret.getBytes("UTF-8");
        byte[] result = aesDecrypt(rawKey, hexToBytes(hexValue));
        return new String(result,"UTF-8");
    }

    private static byte[] aesDecrypt(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
