/*
 * Start, failure with its cause, and success notifications for one sync process.
 */
package com.lannelix.fashuobao.sync;

/**
 * Progress of one content-sync process.
 */
public interface IContentSyncProcessCallback {
    void onStart();

    void onFail(Exception e);

    void onSuccess();
}
