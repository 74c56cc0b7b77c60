/*
 * Receives start, success and failure events for processing an offline task.
 */
package com.lannelix.fashuobao.offline.process;

import com.lannelix.fashuobao.offline.OfflineTask;

public interface IProcessCallback {
    public void onFail(OfflineTask task, Exception e);

    public void onStart(OfflineTask task);

    public void onSuccess(OfflineTask task);
}
