// Stands in for the Volley fork's NoConnectionError: no connection to the server could be made.
package com.android.volley.error;

public class NoConnectionError extends VolleyError {
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
