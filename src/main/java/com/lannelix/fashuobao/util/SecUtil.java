/*
 * Computes lowercase hex digests of UTF-8 text for request signing, with all hashing done in
 * digestHex.
 */
package com.lannelix.fashuobao.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for the request signature.
 */
public class SecUtil {

    /**
     * The request header "key" for the seconds timestamp sent as header "t".
     */
    public static String getKey(String time) {
        return Util.getKey(time);
    }

    public static String sha1(String s) {
        return digestHex("SHA-1", s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(String s) {
        return digestHex("MD5", s.getBytes(StandardCharsets.UTF_8));
    }

    static String digestHex(String algorithm, byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xf drops the sign extension of negative bytes: 0xA5 gives "a" and
                // then "5".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and SHA-1 are standard on Java platforms, so this is not expected to happen; the
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
