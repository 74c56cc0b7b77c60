/*
 * Each level method turns its first argument into a tag through tag() and passes the message
 * straight to android.util.Log. Passing this from any class gives a per-class tag without a
 * constant.
 */
package com.lannelix.android.common.util;

import android.util.Log;

/**
 * android.util.Log with the tag taken from the object passed: a String is the tag itself, any
 * other object gives its class's simple name (the full name for anonymous classes).
 */
public class FCLog {

    private static String tag(Object o) {
        if (o instanceof String) {
            return (String) o;
        }
        if (o == null) {
            return "null";
        }
        String name = o.getClass().getSimpleName();
        // getSimpleName is empty for anonymous classes, so Outer$1 is tagged with its full binary
        // name.
        return name.isEmpty() ? o.getClass().getName() : name;
    }

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void w(Object tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void e(Object tag, Throwable t) {
        // The message is the throwable's toString, or "null" for a null throwable, through
        // String.valueOf.
        Log.e(tag(tag), String.valueOf(t), t);
    }

    public static void e(Object tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
    }
}
