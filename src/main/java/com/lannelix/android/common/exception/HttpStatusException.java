/*
 * Exception for an HTTP reply whose status code was not accepted. It carries the status code and,
 * when given, the Volley NetworkResponse, so callers can read the reply body.
 */
package com.lannelix.android.common.exception;

import com.android.volley.NetworkResponse;

public class HttpStatusException extends ApiException
{
    private static final long serialVersionUID = -4539924874408411300L;
    private final int         statusCode;
    private final NetworkResponse           response;

    public HttpStatusException(int statusCode)
    {
        this(statusCode, null);
    }

    public HttpStatusException(int statusCode, NetworkResponse response)
    {
        super("statusCode=" + statusCode);
        this.statusCode = statusCode;
        this.response = response;
    }

    public NetworkResponse getResponse()
    {
        return response;
    }

    public String getResponseString()
    {
        // Decodes the raw body with the platform default charset. With no response it returns an
        // empty string rather than null.
        return response==null?"":new String(response.data);
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
