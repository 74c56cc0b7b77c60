/*
 * Declares two operations, one to begin and one to cancel downloading.
 */
package com.lannelix.fashuobao.offline.download;

public interface IDownloadSubject {
    public void startDownload();

    public void cancelDownload();
}
