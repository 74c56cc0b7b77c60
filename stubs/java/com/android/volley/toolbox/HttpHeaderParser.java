// Stands in for the Volley fork's HttpHeaderParser: the charset read from response headers.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {
    /** The charset parameter of Content-Type; UTF-8 when there is none. */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        // With no charset parameter this stub gives UTF-8, where Volley's parser falls back to
        // ISO-8859-1.
        return "UTF-8";
    }

    /** Null: the app's request queue keeps no response cache (see Volley.newRequestQueue). */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return null;
    }
}
