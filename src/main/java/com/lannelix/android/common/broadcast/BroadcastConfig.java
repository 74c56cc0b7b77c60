/*
 * Collects action-to-callback pairs; FCContextDelegate.onCreate turns each pair into one local
 * receiver. A component supplies the config by implementing BroadcastCallback.
 */
package com.lannelix.android.common.broadcast;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local-broadcast actions a component listens to, each with the callback that receives it.
 */
public class BroadcastConfig {
    /**
     * Insertion-ordered, so receivers register in the order the actions were added. Adding the
     * same action again replaces its callback, so each action keeps one callback.
     */
    private final Map<String, BroadcastCallback> configs = new LinkedHashMap<String, BroadcastCallback>();

    public interface BroadcastCallback {
        void onBroadcast(Intent intent);

        BroadcastConfig onCreateBroadcastConfig();
    }

    /**
     * Returns this, so calls can be chained.
     */
    public BroadcastConfig addConfig(String action, BroadcastCallback callback) {
        configs.put(action, callback);
        return this;
    }

    public Map<String, BroadcastCallback> getConfigs() {
        return configs;
    }
}
