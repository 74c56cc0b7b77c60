// Stands in for the Volley fork's JsonRequest: a request sending a JSON string body, its result parsed by the subclass.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;

public abstract class JsonRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return requestBody == null ? null : requestBody.getBytes(Charset.forName("UTF-8"));
    }
}
