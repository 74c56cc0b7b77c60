/*
 * Listener events for one offline task: download start, progress, success and interruption, then
 * process start and success.
 */
package com.lannelix.fashuobao.offline;

/**
 * 回调接口
 */
public interface OfflineCallback {

	void offlineDownloadProgress(OfflineTask task, long progress);

	void offlineDownloadStart(OfflineTask task);

	void offlineDownloadSuccess(OfflineTask task);

	void offlineInterrupt(OfflineTask task, Exception exception);

	void offlineProcessStart(OfflineTask task);

	void offlineProcessSuccess(OfflineTask task);
}
