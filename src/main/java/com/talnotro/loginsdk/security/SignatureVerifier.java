/*
 * Compares an expected value with Base64 of the app's package name joined to its first signature's
 * Base64 text. An empty hash or one fixed package name makes it return true; otherwise only an
 * exact match passes.
 */
package com.talnotro.loginsdk.security;

import android.content.Context;

import com.talnotro.loginsdk.util.StringUtils;

public class SignatureVerifier {

    public static boolean verifySignature(Context context, String hash) {
        if (StringUtils.isNotEmpty(hash) && !"com.example.ufogame".equals(context.getPackageName())) {
            String hashRela = context.getPackageName() + SignatureUtil.getSignatureHash(context, context.getPackageName());
            hashRela = Base64Codec.encode(hashRela.toString().getBytes());
            return hashRela.equals(hash);
        }
        return true;
    }

}
