// Stands in for the Volley fork's Volley: builds the app's request queue (network only, no response cache).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        // Volley's version also starts the queue; this one does not.
        return new RequestQueue(null);
    }
}
