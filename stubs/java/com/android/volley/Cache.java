// Stands in for the Volley fork's Cache: a response store consulted by RequestQueue before the network.
package com.android.volley;

public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * Only data here; Volley's Entry also keeps etag, expiry times and headers.
     */
    class Entry {
        public byte[] data;
    }
}
