/*
 * Download events; onProgress gets total bytes including earlier runs, and onInterrupt may get a
 * null task.
 */
package com.lannelix.fashuobao.offline.download;

import com.lannelix.fashuobao.offline.OfflineTask;

public interface IDownloadCallback {
    public void onProgress(OfflineTask task, long downloadedLength);

    public void onStart(OfflineTask task);

    public void onSuccess(OfflineTask task);

    public void onInterrupt(OfflineTask task, Exception e);
}
