/*
 * Encrypts and decrypts stored strings, marking ciphertext with an "SP_" prefix so each direction
 * can tell whether to act. Tagged values are never encrypted twice, and untagged ones pass through
 * decryptValue unchanged. On any cipher failure the exception is printed and the input comes back
 * as it was.
 */
package com.talnotro.loginsdk.security;

import android.content.Context;

import com.talnotro.loginsdk.UFOGameSdkManager;

public class SpValueCipher {
    /**
     * 加密
     */
    public static String encryptValue(Context context, String value) {
        if (!value.startsWith("SP_")) {
            try {
                value = "SP_" + AesHexCipher.encryptToHex(UFOGameSdkManager.getInstance().getAesKey(context), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    /**
     * 解密
     */
    public static String decryptValue(Context context, String value) {
        if (value.startsWith("SP_")) {
            try {
                // startsWith has already matched, so replaceFirst removes exactly the leading tag
                // before the hex is decoded.
                value = AesHexCipher.decryptFromHex(UFOGameSdkManager.getInstance().getAesKey(context), value.replaceFirst("SP_",""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
