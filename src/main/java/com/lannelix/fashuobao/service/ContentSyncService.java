/*
 * Runs a staged sync chain. It fetches and applies content changes for the current subject, then,
 * if the user is logged in, checks the user data and either uploads it or downloads it. Each stage
 * is a request sent through RequestManager with SYNC_TAG, and its listener either starts the next
 * stage or ends the chain with finishSync. The shared errorListener also ends the chain on any
 * request error. Progress goes out as local broadcasts with fixed action strings, and these are
 * sent only while UniRuntime reports the home activity. checkContentSync begins the chain.
 */
package com.lannelix.fashuobao.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.api.CheckUserDataUpdateApi;
import com.lannelix.fashuobao.api.GetContentChangeApi;
import com.lannelix.fashuobao.api.GetUserDatasApi;
import com.lannelix.fashuobao.api.UploadUserDataApi;
import com.lannelix.fashuobao.data.api.CheckUserDataUpdateResult;
import com.lannelix.fashuobao.data.api.GetContentChangeResult;
import com.lannelix.fashuobao.data.api.UploadUserDataResult;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.logic.sync.UserDataSyncLogic;
import com.lannelix.fashuobao.sync.data.UserDatas;
import com.lannelix.fashuobao.sync.process.ContentSyncWorker;
import com.lannelix.fashuobao.sync.process.UserDataSyncWorker;

public class ContentSyncService extends IntentService {

    /**
     * Every request this service sends carries this tag.
     */
    private static final String SYNC_TAG = "contentSync";

    public ContentSyncService() {
        super("ContentSyncService");
    }

    /**
     * Downloaded user data is logged, then stored by UserDataSyncWorker; either way the sync
     * finishes.
     */
    private Response.Listener<UserDatas> userDatasListener = new Response.Listener<UserDatas>() {
        @Override
        public void onResponse(UserDatas userDatas) {
            logUserDatas(userDatas);
            // The worker runs on its own thread. Its onSuccess and onFail both end the chain, so
            // exactly one finish.sync follows a download.
            new UserDataSyncWorker(userDatas, new UserDataSyncWorker.SyncCallBack() {
                @Override
                public void onStart() {
                    broadcastDownloadUserData();
                }

                @Override
                public void onSuccess() {
                    logDownloadFinished();
                    finishSync();
                }

                @Override
                public void onFail() {
                    logDownloadFailed();
                    finishSync();
                }
            }).start();
        }

        public void logUserDatas(UserDatas userDatas) {
            FCLog.d(this, userDatas.writeJson());
        }
    };

    private Response.Listener<UploadUserDataResult> uploadResultListener = new Response.Listener<UploadUserDataResult>() {
        @Override
        public void onResponse(UploadUserDataResult result) {
            handleUploadResult(result);
        }

        public void handleUploadResult(UploadUserDataResult result) {
            // Only a positive result marks the user data as synced. Either way the sync finishes.
            if (result.getResult() > 0) {
                UserDataSyncLogic.getInstance().updateUserDataSynced(1);
                logUploadFinished();
                finishSync();
            } else {
                finishSync();
            }
        }
    };

    /**
     * This one listener serves all four requests in the chain. Any request error logs it and ends
     * the sync, so receivers still get finish.sync after a network failure.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            logError(error);
            finishSync();
        }
    };

    private Response.Listener<CheckUserDataUpdateResult> checkUpdateListener = new Response.Listener<CheckUserDataUpdateResult>() {
        @Override
        public void onResponse(CheckUserDataUpdateResult result) {
            handleCheckResult(result);
        }

        public void handleCheckResult(CheckUserDataUpdateResult result) {
            // A needSync of 0 leads to the upload branch, and any other value fetches the server's
            // user data for the current subject. In the upload branch, a null from
            // getUserDatasIfNeeded means there is nothing to send, and the sync ends there.
            if (result.getNeedSync() == 0) {
                broadcastCheckUserData();
                UserDatas userDatas = UserDataSyncLogic.getInstance().getUserDatasIfNeeded();
                if (userDatas != null) {

                    FCLog.d(this, UserDataSyncLogic.getInstance().getUserDatasIfNeeded()
                            .writeJson());
                    broadcastUploadUserData();
                    Log.i("kai_tag", "kai_tag  " + "onUploadUserDataSync(): ");
                    // The upload's result goes to uploadResultListener, which marks the data as
                    // synced only when the result is positive.
                    getRequestManager().call(
                            new UploadUserDataApi(uploadResultListener, userDatas, errorListener,
                                    null), SYNC_TAG);
                } else {
                    finishSync();
                }
            } else {
                Log.i("kai_tag", "kai_tag  " +
                        "需要更新用户数据 ");
                getRequestManager().call(
                        new GetUserDatasApi(userDatasListener, getCurrentSubjectId(), errorListener,
                                null), SYNC_TAG);
            }
        }
    };

    public RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }

    /**
     * The subject is read from the preference store on every call. Each stage therefore uses
     * whatever subject is current when that stage's request is built.
     */
    private int getCurrentSubjectId() {
        return DataSource.getInstance().getPrefStore().getCurrentSubjectId();
    }

    private int getUserDataVersion() {
        return UserDataSyncLogic.getInstance().getUserDataVersion();
    }

    /**
     * The value is read for the given subject and passed to GetContentChangeApi along with the
     * subject id.
     */
    private int getLeastContentVersion(int subjectId) {
        return ContentSyncLogic.getInstance().getLeastContentVersion(subjectId);
    }

    private Response.Listener<GetContentChangeResult> contentChangeListener = new Response.Listener<GetContentChangeResult>() {
        @Override
        public void onResponse(GetContentChangeResult result) {
            handleContentChange(result);
        }

        public void handleContentChange(GetContentChangeResult result) {
            FCLog.d(this, "");
            // The user data check starts only after the content sync succeeds. A failure ends the
            // sync.
            new ContentSyncWorker(result, new ContentSyncWorker.ContentSyncCallBack() {

                @Override
                public void onSuccess() {
                    FCLog.d(this, "onSuccess");
                    broadcastContentFinish();
                    checkUserData();
                }

                @Override
                public void onStart() {
                    FCLog.d(this, "onStart");
                    broadcastContentSync();
                }

                @Override
                public void onFail() {
                    FCLog.d(this, "onFail");
                    logContentSyncFailed();
                    finishSync();
                }
            }).start();
        }
    };

    private void checkContentSync() {
        Log.i("kai_tag", "kai_tag  " + "开始检查内容同步 ");
        // With subject id 0 nothing happens, and neither start.sync nor finish.sync is broadcast.
        // Any other id broadcasts start.sync before the first request.
        if (getCurrentSubjectId() != 0) {
            broadcastStartSync();
            getRequestManager().call(
                    new GetContentChangeApi(contentChangeListener, errorListener, null,
                            getCurrentSubjectId(), getLeastContentVersion(getCurrentSubjectId()),
                            1), SYNC_TAG);
        }
    }

    private void checkUserData() {
        // When no user is logged in, the chain stops after content sync and sends only
        // finish.sync.
        if (UniRuntime.getInstance().isUserLogin()) {
            Log.i("kai_tag", "kai_tag  " + "如果用户登录 ");
            getRequestManager()
                    .call(new CheckUserDataUpdateApi(checkUpdateListener, getCurrentSubjectId(),
                            getUserDataVersion(), errorListener, null), SYNC_TAG);
        } else {
            finishSync();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void broadcastStartSync() {
        FCLog.d("ProcessBroadCaster", "开始数据同步");
        broadcast("start.sync");
    }

    private void broadcastContentSync() {
        FCLog.d("ProcessBroadCaster", "正在同步内容数据");
        broadcast("content.sync");
    }

    private void broadcastContentFinish() {
        FCLog.d("ProcessBroadCaster", "完成内容数据同步");
        broadcast("content.finish");
    }

    private void broadcastCheckUserData() {
        FCLog.d("ProcessBroadCaster", "正在检查用户数据同步");
        broadcast("check.user.data.sync");
    }

    private void broadcastUploadUserData() {
        FCLog.d("ProcessBroadCaster", "正在上传用户数据");
        broadcast("upload.user.data.sync");
    }

    private void broadcastDownloadUserData() {
        FCLog.d("ProcessBroadCaster", "正在下载用户数据");
        broadcast("download.user.data.sync");
    }

    private void logUploadFinished() {
        FCLog.d("ProcessBroadCaster", "完成用户数据上传");
    }

    private void logDownloadFinished() {
        FCLog.d("ProcessBroadCaster", "完成用户数据下载");
    }

    private void logContentSyncFailed() {
        FCLog.d("ProcessBroadCaster", "内容数据同步失败");
    }

    private void logError(VolleyError error) {
        FCLog.e("ProcessBroadCaster", error.toString());
    }

    private void logDownloadFailed() {
        FCLog.d("ProcessBroadCaster", "用户数据下载失败");
    }

    /**
     * This is the chain's single end marker. Every terminal branch calls it once: request error,
     * upload result, download success or failure, content failure, nothing to upload, and not
     * logged in.
     */
    private void finishSync() {
        FCLog.d("ProcessBroadCaster", "完成同步操作");
        broadcast("finish.sync");
    }

    private void broadcast(String what) {
        if (UniRuntime.getInstance().isHomeActivity()) {
            // sendBroadcastSync dispatches to any registered receivers before it returns. When the
            // home activity is not current, the broadcast is dropped and not queued.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(
                    new Intent(what));
        }
    }

}
