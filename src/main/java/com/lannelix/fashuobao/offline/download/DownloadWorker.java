/*
 * Downloads one offline task per thread run, resuming from a partial temp file. run takes the next
 * task from the shared holder, requests the missing bytes with a Range header, appends them to the
 * temp file, and renames it to the final file once its length matches the expected size; start,
 * progress, success and failures all go to the callback. downloadPause and the copy loop share the
 * paused flag. downloadStart calls Thread.start, so each worker can be started only once.
 */
package com.lannelix.fashuobao.offline.download;

import android.net.http.AndroidHttpClient;

import com.lannelix.android.common.exception.HttpStatusException;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.offline.IOfflineTasksHolder;
import com.lannelix.fashuobao.offline.OfflineTask;
import com.lannelix.fashuobao.util.FileUtils;
import com.lannelix.fashuobao.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class DownloadWorker extends Thread implements IDownloadWorker {
    /**
     * Cleared by downloadStart, set by downloadPause or interruptTask; when true the copy loop
     * stops and the download ends as an interruption that keeps the temp file.
     */
    private boolean paused;
    private IOfflineTasksHolder taskHolder;
    private IDownloadCallback callback;

    public DownloadWorker(IOfflineTasksHolder holder, IDownloadCallback callback) {
        this.taskHolder = holder;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // Without a network nothing is created or taken, and the callback gets a null task.
        if (!NetworkUtils.isNetworkAvailable()) {
            interruptTask(null, new DownloadException.DownloadNetWorkErrorException());
            return;
        }
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");
        OfflineTask task = taskHolder.getDownloadTask();
        if (task == null) {
            FCLog.d(this, "all download jobs has finished");
            httpClient.close();
            return;
        }
        reportStart(task);
        try {
            downloadFile(httpClient, task);
            reportSuccess(task);
        } catch (Exception e) {
            e.printStackTrace();
            // A pause keeps the temp file so a later run resumes from its length; any other error
            // deletes it so the next attempt starts at zero.
            if (e instanceof DownloadException.DownloadThreadInterruptException) {
                interruptTask(task, e);
            } else {
                abortTask(task, e);
            }
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
    }

    private void downloadFile(AndroidHttpClient httpClient, OfflineTask task) throws Exception {
        // An existing final file counts as done, so run reports success without any request.
        if (task.getFile().exists()) {
            return;
        }
        long beginTime = System.currentTimeMillis();
        File tmpFile = task.getTmpFile();
        // Bytes kept from an earlier run set the Range start; 40960 bytes on disk gives
        // bytes=40960-.
        long downloadedLength = FileUtils.getFileLength(tmpFile);
        if (downloadedLength != 0) {
            reportProgress(task, downloadedLength);
        }
        HttpResponse response =
                httpClient.execute(createRangeRequest(task.getItem().getUrl(), downloadedLength));
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
            // 正常下载
        } else if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
            // A 302 is followed once to its location header, asking for the same byte range.
            String redirectUrl = response.getFirstHeader("location").getValue();
            response = httpClient.execute(createRangeRequest(redirectUrl, downloadedLength));
        } else {
            throw new HttpStatusException(statusCode, null);
        }
        FileOutputStream fos = null;
        // Append mode puts new bytes after those kept from an earlier run.
        fos = new FileOutputStream(tmpFile, true);
        InputStream inputStream = response.getEntity().getContent();
        long contentLength = response.getEntity().getContentLength();
        FCLog.d(this, task.getName() + " contentLength = " + contentLength);
        // A resumed (206) answer carries only the rest, so the full size adds the bytes already here.
        task.getItem().setSize(downloadedLength + contentLength);
        byte[] buffer = new byte[1024];
        int readed = inputStream.read(buffer);
        long start = System.currentTimeMillis();
        // Checking paused per chunk lets downloadPause stop the copy within one 1 KB read.
        while (readed > 0 && !paused) {
            fos.write(buffer, 0, readed);
            readed = inputStream.read(buffer);
            downloadedLength += readed;
            if (System.currentTimeMillis() - start > 1000) {
                start = System.currentTimeMillis();
                reportProgress(task, downloadedLength);
            }
        }
        fos.flush();
        fos.close();
        // A pause is checked before the length, so a partial file is kept instead of being deleted
        // as wrong.
        if (paused) {
            throw new DownloadException.DownloadThreadInterruptException();
        } else if (!checkFileLength(tmpFile, task.getItem().getSize())) {
            throw new DownloadException.DownloadFileLengthErrorException();
        } else if (!tmpFile.renameTo(task.getFile())) {
            throw new DownloadException.DownloadFileLengthErrorException();
        }
        FCLog.d(this,
                "download " + task.getName() + " used time "
                        + (System.currentTimeMillis() - beginTime));
    }

    private boolean checkFileLength(File file, long contentLength) {
        FCLog.d(this, "tmp file length : " + file.length() + " total length : " + contentLength);
        return file.length() == contentLength;
    }

    private HttpUriRequest createRangeRequest(String url, long range) {
        HttpGet get = new HttpGet(url);
        get.addHeader("Range", "bytes=" + range + "-");
        return get;
    }

    private void abortTask(OfflineTask task, Exception e) {
        FileUtils.delete(task.getTmpFile());
        callback.onInterrupt(task, e);
    }

    private void interruptTask(OfflineTask task, Exception e) {
        this.paused = true;
        callback.onInterrupt(task, e);
    }

    private void reportProgress(OfflineTask task, long downloadedLength) {
        callback.onProgress(task, downloadedLength);
    }

    private void reportStart(OfflineTask task) {
        callback.onStart(task);
    }

    private void reportSuccess(OfflineTask task) {
        callback.onSuccess(task);
    }

    @Override
    public void downloadPause() {
        FCLog.d(this, " download pauseDownload " + paused);
        // The callback hears of the pause, with a null task, even when the thread is no longer
        // running.
        callback.onInterrupt(null, new DownloadException.DownloadThreadInterruptException());
        if (isAvailable()) {
            paused = true;
            this.interrupt();
        }
    }

    @Override
    public void downloadStart() {
        paused = false;
        this.start();
    }

    @Override
    public boolean isAvailable() {
        // False before downloadStart, after run returns, and once an interrupt is pending.
        return isAlive() && !isInterrupted();
    }
}
