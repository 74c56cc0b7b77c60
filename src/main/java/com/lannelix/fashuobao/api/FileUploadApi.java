/*
 * Shows the dialog, then on a new thread builds the multipart request in post() and reads back the
 * url. It hands the url, or null after any failure, to the main thread, where the dialog is
 * dismissed and exactly one of onSuccess and onError follows. The activity is held weakly, so the
 * dialog steps do nothing once it is gone or destroyed, while the network work still completes.
 */
package com.lannelix.fashuobao.api;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.util.IOUtils;
import com.lannelix.fashuobao.util.SecUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads an image to user/picture as multipart/form-data (parts uid, sid and "file") with the
 * headers of AbsRequest, on a worker thread. The answer has AbsRequest's envelope, its data
 * {"url": ...}. The hooks run on the main thread: onStart, then onFinish and onSuccess or onError.
 */
public class FileUploadApi {
    /**
     * Written as --BOUNDARY before each part and as --BOUNDARY-- after the last; it must match the
     * value sent in the Content-Type header.
     */
    private static final String BOUNDARY = "----FileUploadApiBoundary";
    /**
     * Weak, so a running upload does not keep a closed activity alive; onStart and onFinish check
     * it first.
     */
    private final WeakReference<FCActivity> activityRef;
    private final Class<? extends FCDialogFragment> dialogClass;

    public FileUploadApi(FCActivity activity, Class<? extends FCDialogFragment> dialogClass) {
        activityRef = new WeakReference<FCActivity>(activity);
        this.dialogClass = dialogClass;
    }

    /**
     * onStart runs on the caller's thread before the worker starts, and each call gets its own
     * thread, so two calls upload in parallel.
     */
    public void upload(final String filePath) {
        onStart();
        // Built on the calling thread, so uid and sid are those of the session at the moment
        // upload() is called.
        final UniForm form = new UniForm();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                // Every failure, from a missing file to an answer without a url, is only logged
                // and leaves url null, which leads to onError.
                try {
                    url = post(new File(filePath), form);
                } catch (Exception e) {
                    FCLog.e(FileUploadApi.this, e);
                }
                final String resultUrl = url;
                // Back on the main thread, onFinish dismisses the dialog before the result hook
                // runs.
                FCRuntime.getInstance().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onFinish();
                        if (resultUrl != null) {
                            onSuccess(filePath, resultUrl);
                        } else {
                            onError();
                        }
                    }
                });
            }
        }).start();
    }

    private String post(File file, UniForm form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(FCUrl.uploadFileApi()).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(AbsRequest.MY_SOCKET_TIMEOUT_MS);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // Whole seconds, e.g. 1700000000123 ms gives "1700000000"; the same string feeds
        // SecUtil.getKey and the T header, so both describe one moment.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        conn.setRequestProperty(AbsRequest.KEY, SecUtil.getKey(time));
        conn.setRequestProperty(AbsRequest.V, String.valueOf(AppConfig.getInstace().getVersionCode()));
        conn.setRequestProperty(AbsRequest.DEVICEID, DeviceConfig.getInstance().getDeviceId());
        conn.setRequestProperty(AbsRequest.APP, "android");
        conn.setRequestProperty(AbsRequest.T, time);
        // Opening the output stream connects, so every request header must be set before this
        // line.
        OutputStream out = conn.getOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            StringBuilder head = new StringBuilder();
            head.append(part("uid")).append(form.uid).append("\r\n");
            // The sid part is left out when sid is null instead of being sent as the text "null".
            if (form.sid != null) {
                head.append(part("sid")).append(form.sid).append("\r\n");
            }
            head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(file.getName()).append("\"\r\nContent-Type: image/jpeg\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            IOUtils.copy(in, out);
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        int status = conn.getResponseCode();
        String code = conn.getHeaderField("HTTP_HEADER_CODE");
        // Both checks must pass: e.g. status 200 with header code "401", or with no such header
        // (null), throws and ends in onError.
        if (status / 100 != 2 || !"200".equals(code)) {
            throw new IOException("upload failed: http " + status + ", header code " + code);
        }
        InputStream body = conn.getInputStream();
        try {
            // A missing data object or url throws JSONException, which also ends in onError.
            return new JSONObject(IOUtils.toString(body)).getJSONObject("data").getString("url");
        } finally {
            IOUtils.closeQuietly(body);
        }
    }

    /**
     * Boundary line, Content-Disposition naming the field and a blank line; the caller appends the
     * value and CRLF.
     */
    private static String part(String name) {
        return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n";
    }

    protected void onStart() {
        FCActivity act = activityRef.get();
        // Skipped when the activity has been collected or destroyed, so a late call never shows a
        // dialog on a dead screen.
        if (act != null && !act.getContextDelegate().isActivityDestroyed()) {
            act.getContextDelegate().showDialog(dialogClass);
        }
    }

    protected void onFinish() {
        FCActivity act = activityRef.get();
        if (act != null && !act.getContextDelegate().isActivityDestroyed()) {
            act.getContextDelegate().dismissDialog(dialogClass);
        }
    }

    protected void onSuccess(String filePath, String url) {
    }

    protected void onError() {
    }
}
