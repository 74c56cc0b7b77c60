/*
 * Runs one offline task on its own thread: it takes the task from the holder, imports the task's
 * downloaded file into local storage, then reports the result to the callback. processStart starts
 * the thread and run does the work once. A missing file, an exception from any processor, or a
 * failed cleanup sends the task to handleFailure, which deletes the downloaded file and calls
 * onFail. Otherwise handleSuccess deletes the file and the item's folder, then calls onSuccess.
 * isAvailable reports whether the thread is still running.
 */
package com.lannelix.fashuobao.offline.process;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.OfflineItem;
import com.lannelix.fashuobao.offline.IOfflineTasksHolder;
import com.lannelix.fashuobao.offline.OfflineLocalCache;
import com.lannelix.fashuobao.offline.OfflineTask;
import com.lannelix.fashuobao.util.FileUtils;
import com.lannelix.fashuobao.util.OfflineUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ProcessWorker extends Thread implements IProcessWorker {

    private IProcessCallback callback;
    private IOfflineTasksHolder tasksHolder;

    public ProcessWorker(IOfflineTasksHolder tasksHolder, IProcessCallback callback) {
        this.tasksHolder = tasksHolder;
        this.callback = callback;
    }

    /**
     * A missing file fails the task before any processing. A task already marked done skips
     * processing but still reaches handleSuccess in run, so its files are deleted and success is
     * reported.
     */
    private void checkTask(OfflineTask task) throws Exception {
        if (!task.getFile().exists()) {
            throw new FileNotFoundException();
        }
        if (!task.isDone()) {
            processTask(task);
        }
    }

    private void processTask(OfflineTask task) throws Exception {

        File file = task.getFile();
        OfflineItem item = task.getItem();
        long startTime = System.currentTimeMillis();
        // A zip runs six steps in order: FileProcessor on the downloaded file, then five
        // processors on named JSON files in the item's folder under the cache subdirectory. An
        // exception stops the remaining steps. Any type other than the four listed imports
        // nothing, yet run still treats it as a success.
        if (item.getType().equals("zip")) {
            FileProcessor.process(file);
            KeyPointProcessor.process(new File(OfflineLocalCache.getInstance().getSubDir()+"/"+item.getFileName()+"/kp.json"));
            UnitProcessor.process(new File(OfflineLocalCache.getInstance().getSubDir()+"/"+item.getFileName()+"/unit.json"));
            OfflineQuestionProcessor.process(new File(OfflineLocalCache.getInstance().getSubDir()+"/"+item.getFileName()+"/topic.json"));
            ContentVersionProcessor.process(task.getItem().getCourseId(),new File(OfflineLocalCache.getInstance().getSubDir()+"/"+item.getFileName()+"/content_config.json"));
            PaperProcessor.process(new File(OfflineLocalCache.getInstance().getSubDir()+"/"+item.getFileName()+"/paper.json"));
        } else if (item.getType().equals("keyPoint")) {
            KeyPointProcessor.process(file);
        } else if (item.getType().equals("unit")) {
            UnitProcessor.process(file);
        } else if (item.getType().equals("question")) {
            OfflineQuestionProcessor.process(file);
        }
        FCLog.d(
                this,
                "process " + OfflineUtils.offlineName(item.getUrl()) + " used time "
                        + (System.currentTimeMillis() - startTime) + " size " + item.getSize());
    }

    private void handleFailure(OfflineTask task, Exception e) {
        FileUtils.delete(task.getFile());
        callback.onFail(task, e);
    }

    /**
     * If a delete or onSuccess throws, run's catch sends the task to handleFailure, so onFail is
     * reported instead.
     */
    private void handleSuccess(OfflineTask task) throws IOException {
        FileUtils.delete(task.getFile());
        OfflineItem item = task.getItem();
        FileUtils.delete(new File(OfflineLocalCache.getInstance().getSubDir()+"/"+item.getFileName()));
        callback.onSuccess(task);
    }

    @Override
    public boolean isAvailable() {
        // A Thread can be started only once, so this is true only between processStart and the end
        // of run. A second processStart on the same worker throws IllegalThreadStateException.
        return this.isAlive();
    }

    @Override
    public void processStart() {
        this.start();
    }

    @Override
    public void run() {
        super.run();
        OfflineTask task = tasksHolder.getProcessTask();
        // onStart is called before the file check, so a listener sees the start even for tasks
        // that fail at once.
        callback.onStart(task);
        try {
            checkTask(task);
            handleSuccess(task);
        } catch (Exception e) {
            e.printStackTrace();
            FCLog.e(this, e);
            handleFailure(task, e);
        }
    }
}
