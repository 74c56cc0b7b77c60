// Stands in for the Volley fork's Cache: a response store consulted by RequestQueue before the network.
package com.android.volley;

import java.util.Map;

public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void clear();

    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
        /** Time (ms since the epoch) after which the entry is no longer served. */
        public long ttl;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
