package com.talnotro.sugarcity.common.utils;

/**
 * Passwords are sent encoded (hex MD5); names given to decode are plain and come back as they are.
 */
public class PasswordUtils {

    public static String encode(String password) {
        return Utils.md5(password);
    }

    public static String decode(String text) {
        return text;
    }
}
