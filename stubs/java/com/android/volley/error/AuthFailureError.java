// Stands in for the Volley fork's AuthFailureError: a request could not supply its headers or body.
package com.android.volley.error;

public class AuthFailureError extends VolleyError {
}
