/*
 * Decodes Base64 through the platform decoder with its DEFAULT flags.
 */
package com.eldevex.core.googleplay.util;

/**
 * Base64 decoding, handed on to android.util.Base64.
 */
public class Base64 {

    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
