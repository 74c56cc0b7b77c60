package com.lannelix.fashuobao.util;

import java.io.UnsupportedEncodingException;

/**
 * MD5 digests as lowercase hex.
 */
public class MD5Utils {

    public static String md5AndHex(String s) {
        try {
            return md5ToString(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5ToString(byte[] bytes) {
        return SecUtil.digestHex("MD5", bytes);
    }
}
