/*
 * Holds only the sync decision as a read-only int; if the key is missing it stays 0, which means
 * upload.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

/**
 * needSync 0: the client may upload its data; any other value: it downloads the server copy.
 */
public class CheckUserDataUpdateResult extends BaseData {
    private int needSync;

    public int getNeedSync() {
        return needSync;
    }
}
