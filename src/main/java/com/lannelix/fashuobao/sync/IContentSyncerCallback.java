/*
 * Start, interruption with its exception, plain failure, and success events of one syncer run.
 */
package com.lannelix.fashuobao.sync;

/**
 * Outcome of a content syncer run, as ContentSyncer forwards it.
 */
public interface IContentSyncerCallback {
    void onContentSyncerStart();

    void onContentSyncerInterrupt(Exception e);

    void onContentSyncerFail();

    void onContentSyncerSuccess();
}
