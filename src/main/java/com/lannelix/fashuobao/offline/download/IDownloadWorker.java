/*
 * Implemented by DownloadWorker: start, pause, and whether its thread still runs.
 */
package com.lannelix.fashuobao.offline.download;

public interface IDownloadWorker {
    public void downloadStart();

    public void downloadPause();

    public boolean isAvailable();
}
