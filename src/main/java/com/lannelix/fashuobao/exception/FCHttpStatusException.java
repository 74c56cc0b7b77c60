/*
 * Volley error that carries the raw network response and a separate status code, both as final
 * public fields set once in the constructor.
 */
package com.lannelix.fashuobao.exception;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;

public class FCHttpStatusException extends VolleyError
{
    private static final long serialVersionUID = 3609037396987447387L;
    public final NetworkResponse networkResponse;
    public final int statusCode;

    public FCHttpStatusException(NetworkResponse response, int statusCode)
    {
        this.networkResponse = response;
        this.statusCode = statusCode;
    }
}
