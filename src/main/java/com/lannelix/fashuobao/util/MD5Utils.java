/*
 * Both methods pass straight to SecUtil; strings are hashed as UTF-8 bytes.
 */
package com.lannelix.fashuobao.util;

/**
 * MD5 digests as lowercase hex.
 */
public class MD5Utils {

    public static String md5AndHex(String s) {
        return SecUtil.md5(s);
    }

    public static String md5ToString(byte[] bytes) {
        return SecUtil.digestHex("MD5", bytes);
    }
}
