/*
 * Reads an installed package's signing certificates through PackageManager and can encode the
 * first one as Base64 text. getSignatureHash is built on getSignatures. Both return null, rather
 * than throwing, when the package name is empty or unknown.
 */
package com.talnotro.loginsdk.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignatureUtil {
    /**
     * 获取指定软件包的签名字符串
     */
    public static String getSignatureHash(Context context, String pkgName) {
        Signature[] signatures = getSignatures(context, pkgName);
        // Only the first signature is encoded, and a missing or empty array gives null.
        return (signatures == null || signatures.length == 0) ? null : Base64Codec.encode(signatures[0].toByteArray());
    }

    /**
     * 获取指定软件包的签名Signature[]
     */
    public static Signature[] getSignatures(Context context, String pkgName) {
        if (pkgName == null || pkgName.length() == 0)
            return null;

        PackageManager pm = context.getPackageManager();

        //获取软件包的签名
        PackageInfo info;
        try {
            info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is reported as null instead of an exception.
            return null;
        }
        if (info == null) return null;
        return info.signatures;
    }
}
