// Stands in for the Volley fork's TimeoutError: the connection or read timed out (retried by the policy).
package com.android.volley.error;

public class TimeoutError extends VolleyError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
