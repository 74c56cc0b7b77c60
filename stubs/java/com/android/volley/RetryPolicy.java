// Stands in for the Volley fork's RetryPolicy: timeout and retry budget of one request.
package com.android.volley;

import com.android.volley.error.VolleyError;

public interface RetryPolicy {
    int getCurrentTimeout();

    /** Prepares the next attempt, or rethrows error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
