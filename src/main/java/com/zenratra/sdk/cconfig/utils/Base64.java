/*
 * Base64 for HttpUtil's gzip-then-Base64 body, handed on to java.util.Base64.
 */
package com.zenratra.sdk.cconfig.utils;

public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
