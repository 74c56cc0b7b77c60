/*
 * Callback signalled once a data write has finished, with no result value.
 */
package com.lannelix.fashuobao.mvp.model;

public interface InsertOrUpdateDataListener {
    void onUpdateSuccess();
}
