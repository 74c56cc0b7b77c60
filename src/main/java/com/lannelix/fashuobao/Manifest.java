/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.lannelix.fashuobao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE ="com.lannelix.fashuobao.permission.JPUSH_MESSAGE";
    }
}
