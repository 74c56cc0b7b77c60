/*
 * A single callback a table implements to hear of app-wide changes by integer key.
 */
package com.lannelix.fashuobao.storage.proto;

/**
 * A table that may need to react to an app-wide change, told apart by key.
 */
public interface IGlobalSensitiveTable {
    void onGlobalUpdate(int key);
}
