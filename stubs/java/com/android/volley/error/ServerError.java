// Stands in for the Volley fork's ServerError: the server answered with a status outside 2xx.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
