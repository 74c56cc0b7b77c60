/*
 * The single int is read-only. If the key is missing it stays 0, which reads as failure for a
 * status.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

/**
 * A single number: a new id, a count, or a status where a value above 0 means success.
 */
public class IntegerResult extends BaseData {
    private int result;

    public int getResult() {
        return result;
    }
}
