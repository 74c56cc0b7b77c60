/*
 * Runs a two-stage sync chain when the service is created and whenever a bound client asks. It
 * first asks the server for content changes for the current subject and applies them through a
 * ContentSyncWorker. Then, if the user is logged in, it checks whether user data must be uploaded
 * or downloaded and does that step. Each Volley response listener starts the next request, so the
 * chain is a series of callbacks. Progress is posted as message codes to a Handler, which sets and
 * clears the syncing flag and passes each stage to the registered OnSyncListener objects. Each
 * path that ends the chain, including the shared error listener, posts MSG_FINISH_SYNC.
 */
package com.lannelix.fashuobao.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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
import com.lannelix.fashuobao.bean.SalesPromotionInfo;
import com.lannelix.fashuobao.data.api.CheckUserDataUpdateResult;
import com.lannelix.fashuobao.data.api.GetContentChangeResult;
import com.lannelix.fashuobao.data.api.UploadUserDataResult;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.logic.question.PaperLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.logic.sync.UserDataSyncLogic;
import com.lannelix.fashuobao.mvp.presenter.ILoadSalesPromotionPresenterImpl;
import com.lannelix.fashuobao.mvp.view.SalesPromotionView;
import com.lannelix.fashuobao.sync.data.UserDatas;
import com.lannelix.fashuobao.sync.process.ContentSyncWorker;
import com.lannelix.fashuobao.sync.process.UserDataSyncWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成数据的同步
 */
public class SyncService extends Service implements SalesPromotionView {
    private static final String TAG_SYNC_SERVICE = "syncService";
    /**
     * Created in onCreate, changed by MyBinder register and unregister calls, and read by the
     * notify methods; the null checks there cover any message handled before onCreate has run.
     */
    private List<OnSyncListener> listeners;
    /** 定义消息的类型：同步开始，正在同步中，同步完成 */
    private static final int MSG_START_SYNC = 0;
    /**
     * Stages are posted in this order: START, PROCESS_CONTENT, FINISH_CONTENT, CHECK_USER_DATA,
     * then UPLOAD or DOWNLOAD, and always FINISH last; only START and FINISH change the syncing
     * flag.
     */
    private static final int MSG_PROCESS_CONTENT_SYNC = 1;
    private static final int MSG_FINISH_CONTENT_SYNC = 2;
    private static final int MSG_CHECK_USER_DATA = 3;
    private static final int MSG_UPLOAD_USER_DATA = 4;
    private static final int MSG_DOWNLOAD_USER_DATA = 5;
    private static final int MSG_FINISH_SYNC = 6;
    /** 记录同步的状态 */
    boolean syncing = false;

    /** 内容同步 */
    private Response.Listener<GetContentChangeResult> contentChangeListener = new Response.Listener<GetContentChangeResult>() {
        @Override
        public void onResponse(GetContentChangeResult result) {
            handleContentChange(result);
        }

        /**
         * 拉取到了服务器返回的变化
         * 
         * @param result
         */
        public void handleContentChange(GetContentChangeResult result) {
        	FCLog.d(this, "");
            // The worker applies the server's content changes and reports through the callbacks
            // below: onStart marks the content stage as running, onSuccess moves on to user data,
            // and onFail ends the chain.
            new ContentSyncWorker(result, new ContentSyncWorker.ContentSyncCallBack() {
                @Override
                public void onStart() {
                	FCLog.d(this, "onStart");
                    sendSyncMessage(MSG_PROCESS_CONTENT_SYNC);
                }

                @Override
                public void onSuccess() {
                	FCLog.d(this, "onSuccess");
                    sendSyncMessage(MSG_FINISH_CONTENT_SYNC);
                    // The user-data stage is reached only when content sync succeeds; on failure
                    // the chain stops at MSG_FINISH_SYNC without contacting the user-data APIs.
                    checkUserDataUpdate();
                }

                @Override
                public void onFail() {
                	FCLog.d(this, "onFail");
                    logContentSyncFailed();
                    sendSyncMessage(MSG_FINISH_SYNC);
                }
            }).start();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The list must exist before the first sync starts, because the handler iterates it when
        // it handles the START message.
        listeners = new ArrayList<OnSyncListener>();
        startSyncIfIdle();
        // The presenter reports back through showViews at the end of this class, which stores the
        // promotion info rather than showing it.
        new ILoadSalesPromotionPresenterImpl(this).loadSalesPromotionInfo();
    }

    private void startSyncIfIdle() {
        // The handler sets the flag when it handles MSG_START_SYNC and clears it on
        // MSG_FINISH_SYNC, so a request made while a chain is running does nothing.
        if (!syncing) {
            checkContentSync();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder works on this one service's listener list
        // and syncing flag.
        return new MyBinder();
    }

    /**
     * 获取当前科目ID
     * 
     * @return
     */
    private int getCurrentSubjectId() {
        return DataSource.getInstance().getPrefStore().getCurrentSubjectId();
    }

    /**
     * 返回给定科目ID的最小内容版本号
     * 
     * @param subjectId
     * @return
     */
    private int getLeastContentVersion(int subjectId) {
        return ContentSyncLogic.getInstance().getLeastContentVersion(subjectId);
    }

    /**
     * 返回用户数据版本号
     * 
     * @return
     */
    private int getUserDataVersion() {
        return UserDataSyncLogic.getInstance().getUserDataVersion();
    }

    public RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }

    /**
     * In-process binder that lets bound clients register for progress callbacks, ask for a sync,
     * and read the syncing flag.
     */
    public class MyBinder extends Binder {
        public void registerOnSyncListener(OnSyncListener listener) {
            listeners.add(listener);
        }

        public void unRegisterOnSyncListener(OnSyncListener listener) {
            listeners.remove(listener);
        }

        public void doSync() {
            startSyncIfIdle();
        }

        public boolean isSyncing() {
            return syncing;
        }
    }

    /**
     * 以消息机制来进行数据同步的状态更新
     * 
     * @param what
     *            消息类型
     */
    private void sendSyncMessage(int what) {
        // Message.obtain takes a message from the shared pool instead of allocating one; only the
        // what code is set, so each stage carries no payload.
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * All changes to the syncing flag and all listener callbacks happen here, on the thread whose
     * looper this Handler was created with.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_START_SYNC:
                syncing = true;
                notifyStartSync();
                break;
            case MSG_PROCESS_CONTENT_SYNC:
                notifyProcessContentSync();
                break;/* 完成了内容的同步 */
            case MSG_FINISH_CONTENT_SYNC:
                notifyFinishContentSync();
                break;/* 正在检查用户数据 */
            case MSG_CHECK_USER_DATA:
                notifyCheckUserDataSync();
                break;/* 正在上传用户数据 */
            case MSG_UPLOAD_USER_DATA:
                notifyUploadUserDataSync();
                break;/* 正在下载用户数据 */
            case MSG_DOWNLOAD_USER_DATA:
                notifyDownloadUserDataSync();
                break;/* 同步完成 */
            case MSG_FINISH_SYNC:
                notifyFinishSync();
                // The flag is cleared after the listeners run, so a listener that calls isSyncing
                // inside onFinishSync still sees true.
                syncing = false;
                break;
            }
        }
    };

    /**
     * 检查内容同步
     */
    private void checkContentSync() {
    	Log.i("jun_tag", "jun_tag  \u5f00\u59cb\u68c0\u67e5\u5185\u5bb9\u540c\u6b65 ");
        // A subject id of 0 sends no request and posts no message at all, so listeners hear
        // neither start nor finish.
        if (getCurrentSubjectId() != 0) {
            sendSyncMessage(MSG_START_SYNC);
            // The last argument is 1 when there are no local papers and 0 otherwise; for example,
            // a fresh install with a paper count of 0 sends 1. Every request in the chain uses
            // TAG_SYNC_SERVICE as its tag.
            getRequestManager().call(new GetContentChangeApi(contentChangeListener, errorListener, null, getCurrentSubjectId(), 
            		getLeastContentVersion(getCurrentSubjectId()), 
            		PaperLogic.getInstance().getPaperCount() == 0 ? 1 : 0), TAG_SYNC_SERVICE);
        }
    }

    /**
     * 检查用户数据更新
     */
    private void checkUserDataUpdate() {
        // A user who is not logged in has no user data to reconcile, so the chain ends right after
        // content sync.
        if (UniRuntime.getInstance().isUserLogin()) {
        	Log.i("jun_tag", "jun_tag  \u5982\u679c\u7528\u6237\u767b\u5f55 ");
                getRequestManager().call(new CheckUserDataUpdateApi(checkUserDataUpdateListener, getCurrentSubjectId(),
                        getUserDataVersion(), errorListener, null), TAG_SYNC_SERVICE);
        }else {
            // This is the only user-data path that ends without any network call.
            sendSyncMessage(MSG_FINISH_SYNC);
        }
    }

    /**
     * 检查用户数据更改
     */
    private Response.Listener<CheckUserDataUpdateResult> checkUserDataUpdateListener = new Response.Listener<CheckUserDataUpdateResult>() {
        @Override
        public void onResponse(CheckUserDataUpdateResult result) {
            handleCheckResult(result);
        }

        /**
         * 服务器确认是否需要客户端上传或下载用户数据
         * 
         * @param result
         */
        public void handleCheckResult(CheckUserDataUpdateResult result) {
            // A needSync of 0 leads to the upload path, which uploads only if there is local user
            // data to send; any other value, for example 1, downloads the server's copy instead.
            if (result.getNeedSync() == 0) {
            	sendSyncMessage(MSG_CHECK_USER_DATA);
            	/* 上传用户数据 */
                    UserDatas userDatas = UserDataSyncLogic.getInstance().getUserDatasIfNeeded();
                    // A null result means nothing is waiting to be uploaded, so the sync finishes
                    // with no upload request.
                    if (userDatas != null) {
                        FCLog.d(this, UserDataSyncLogic.getInstance().getUserDatasIfNeeded().writeJson());
                        sendSyncMessage(MSG_UPLOAD_USER_DATA);
                        Log.i("jun_tag", "jun_tag  onUploadUserDataSync(): ");
                        getRequestManager().call(new UploadUserDataApi(uploadUserDataListener, userDatas,
                                errorListener, null), TAG_SYNC_SERVICE);
                    } else {
                        sendSyncMessage(MSG_FINISH_SYNC);
                    }
            } else {
        	// The download branch posts no message of its own; MSG_DOWNLOAD_USER_DATA is posted
        	// only once the UserDataSyncWorker reports onStart.
        	Log.i("jun_tag", "jun_tag  \u9700\u8981\u66f4\u65b0\u7528\u6237\u6570\u636e ");
                /*  下载服务器数据 */
                getRequestManager().call(new GetUserDatasApi(downloadUserDataListener, getCurrentSubjectId(),
                        errorListener, null), TAG_SYNC_SERVICE);
            }
        }
    };

    private Response.Listener<UserDatas> downloadUserDataListener = new Response.Listener<UserDatas>() {
        @Override
        public void onResponse(UserDatas userDatas) {
            handleUserDatas(userDatas);
        }

        public void handleUserDatas(UserDatas userDatas) {
            FCLog.d(this,userDatas.writeJson());
            // The worker applies the downloaded user data; success and failure both end the chain,
            // and they differ only in what is logged.
            new UserDataSyncWorker(userDatas, new UserDataSyncWorker.SyncCallBack() {
                @Override
                public void onStart() {
                    sendSyncMessage(MSG_DOWNLOAD_USER_DATA);
                }

                @Override
                public void onSuccess() {
                    logDownloadUserDataDone();
                    sendSyncMessage(MSG_FINISH_SYNC);
                }

                @Override
                public void onFail() {
                    logUserDataDownloadFailed();
                    sendSyncMessage(MSG_FINISH_SYNC);
                }

            }).start();
        }
    };

    private Response.Listener<UploadUserDataResult> uploadUserDataListener = new Response.Listener<UploadUserDataResult>() {
        @Override
        public void onResponse(UploadUserDataResult result) {
            handleUploadResult(result);
        }

        /**
         * 服务来确认上传的用户数据信息是否正确收到
         * 
         * @param result
         */
        public void handleUploadResult(UploadUserDataResult result) {
            // A positive result marks local user data as synced (flag 1) at the version the server
            // now holds. A zero or negative result leaves it unsynced for the next run.
            if (result.getResult() > 0) {
                // The version from the upload response is stored first, and the synced flag is set
                // to 1 after it.
                UserDataSyncLogic.getInstance().updateUserDataVersion(result.getUserDataVersion());
                UserDataSyncLogic.getInstance().updateUserDataSynced(1);
                logUploadUserDataDone();
                sendSyncMessage(MSG_FINISH_SYNC);
            } else {
                sendSyncMessage(MSG_FINISH_SYNC);
            }
        }
    };

    /**
     * Shared by all four requests in the chain, so a network or server error at any stage logs the
     * error and posts MSG_FINISH_SYNC, which clears the syncing flag.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            logVolleyError(error);
            sendSyncMessage(MSG_FINISH_SYNC);
        }
    };

    private void logVolleyError(VolleyError error) {
        FCLog.e("ProcessBroadCaster", error.toString());
    }

    /**
     * Each notify method follows the same pattern: write a log line and call one OnSyncListener
     * method on every registered listener in the order they were registered.
     */
    private void notifyStartSync() {
        if (listeners != null) {
            for (OnSyncListener listener : listeners) {
                listener.onStartSync();
            }
        }
        Log.d("ProcessBroadCaster", "\u5f00\u59cb\u6570\u636e\u540c\u6b65");
    }

    private void notifyProcessContentSync() {
        Log.d("ProcessBroadCaster", "\u6b63\u5728\u540c\u6b65\u5185\u5bb9\u6570\u636e");
        if (listeners != null) {
            for (OnSyncListener listener : listeners) {
                listener.onProcessContentSync();
            }
        }
    }

    private void notifyFinishContentSync() {
        Log.d("ProcessBroadCaster", "\u5b8c\u6210\u5185\u5bb9\u6570\u636e\u540c\u6b65");
        if (listeners != null) {
            for (OnSyncListener listener : listeners) {
                listener.onFinishContentSync();
            }
        }
    }

    private void notifyCheckUserDataSync() {
        Log.d("ProcessBroadCaster", "\u6b63\u5728\u68c0\u67e5\u7528\u6237\u6570\u636e\u540c\u6b65");
        if (listeners != null) {
            for (OnSyncListener listener : listeners) {
                listener.onCheckUserDataSync();
            }
        }
    }

    private void notifyUploadUserDataSync() {
        Log.d("ProcessBroadCaster", "\u6b63\u5728\u4e0a\u4f20\u7528\u6237\u6570\u636e");
        if (listeners != null) {
            for (OnSyncListener listener : listeners) {
                listener.onUploadUserDataSync();
            }
        }
    }

    private void notifyDownloadUserDataSync() {
        Log.d("ProcessBroadCaster", "\u6b63\u5728\u4e0b\u8f7d\u7528\u6237\u6570\u636e");
        if (listeners != null) {
            for (OnSyncListener listener : listeners) {
                listener.onDownloadUserDataSync();
            }
        }
    }

    private void logUploadUserDataDone() {
        Log.d("ProcessBroadCaster", "\u5b8c\u6210\u7528\u6237\u6570\u636e\u4e0a\u4f20");
    }

    private void logDownloadUserDataDone() {
        Log.d("ProcessBroadCaster", "\u5b8c\u6210\u7528\u6237\u6570\u636e\u4e0b\u8f7d");
    }

    private void logContentSyncFailed() {
        Log.d("ProcessBroadCaster", "\u5185\u5bb9\u6570\u636e\u540c\u6b65\u5931\u8d25");
    }

    private void logUserDataDownloadFailed() {
        Log.d("ProcessBroadCaster", "\u7528\u6237\u6570\u636e\u4e0b\u8f7d\u5931\u8d25");
    }

    private void notifyFinishSync() {
        Log.d("ProcessBroadCaster", "\u5b8c\u6210\u540c\u6b65\u64cd\u4f5c");
        if (listeners != null) {
            for (OnSyncListener listener : listeners) {
                listener.onFinishSync();
            }
        }
    }

    /**
     * 同步显示
     */
    public interface OnSyncListener {
        /** 开始同步 */
        public void onStartSync();

        /** 处理内容同步 */
        public void onProcessContentSync();

        /** 完成内容同步 */
        public void onFinishContentSync();

        /** 检查用户数据同步 */
        public void onCheckUserDataSync();

        /** 上传用户数据同步 */
        public void onUploadUserDataSync();

        /** 下载用户数据同步 */
        public void onDownloadUserDataSync();

        /** 完成同步过程 */
        public void onFinishSync();
    }

    @Override
    public void showViews(SalesPromotionInfo info) {
        DataSource.getInstance().getPrefStore()
        .saveSalesPromotionInfo(info);
    }
}
