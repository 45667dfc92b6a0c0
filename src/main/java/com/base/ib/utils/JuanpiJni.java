/*
 * Returns one fixed signing key string from Java, through a static getter.
 */
package com.base.ib.utils;

/**
 * Sign-key helper. It stood for a native library, which this project does not have; this is the plain Java
 * behaviour its caller needs: it hands out the app's signing key string.
 */
public class JuanpiJni {

    private static final String SIGN_KEY = "dravoza_sign_key";

    public static String getSignKey() {
        return SIGN_KEY;
    }
}
