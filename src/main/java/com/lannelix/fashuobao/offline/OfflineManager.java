/*
 * Singleton that runs offline tasks in two stages, download and then process, and passes their
 * events on to registered OfflineCallback listeners. Callers queue tasks and then call start,
 * which creates or replaces the download worker. Workers report through DownloadHandler. Each
 * downloaded task moves to the process queue, and the process worker is started once the download
 * queue is empty. The process worker reports through ProcessHandler. The shared paused flag is set
 * when processing starts and cleared by start, and any interrupt or process failure empties both
 * queues.
 */
package com.lannelix.fashuobao.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.offline.download.DownloadWorker;
import com.lannelix.fashuobao.offline.download.IDownloadCallback;
import com.lannelix.fashuobao.offline.download.IDownloadWorker;
import com.lannelix.fashuobao.offline.process.IProcessCallback;
import com.lannelix.fashuobao.offline.process.IProcessWorker;
import com.lannelix.fashuobao.offline.process.ProcessWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 对外的管理类
 */
public class OfflineManager implements IOfflineTasksHolder {
	private static OfflineManager instance;
	/**
	 * Listeners are kept in registration order, and addCallback keeps out duplicates by equals.
	 */
	private List<OfflineCallback> callbacks = new ArrayList<OfflineCallback>();

	private OfflineManager() {
		registerNetworkReceiver();
	}

	/**
	 * The first call registers the connectivity receiver and builds both handlers, which bind to
	 * the calling thread's Looper. That thread must therefore have a Looper, such as the main
	 * thread.
	 */
	public static OfflineManager getInstance() {
		if (instance == null) {
			instance = new OfflineManager();
		}
		return instance;
	}

	private void registerNetworkReceiver() {
		networkReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				FCLog.d(this, "DownloadWorker network state changed "
						+ networkConnected);
				// Any connectivity broadcast, whether the network connects or disconnects, pauses
				// the download workers. Nothing here restarts them, so downloads resume only after
				// start is called again.
				pauseDownloadWorkers();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		UniApplication.getInstance().getApplicationContext()
				.registerReceiver(networkReceiver, intentFilter);
	}

	// download default 1 thread;

	private DownloadHandler downloadHandler = new DownloadHandler();
	/**
	 * Tasks waiting to download. getDownloadTask polls from here and returns null when the queue
	 * is empty.
	 */
	private Queue<OfflineTask> downloadTasks = new ConcurrentLinkedQueue<OfflineTask>();
	/**
	 * The array is created on the first start with a single slot. A slot is refilled when it is
	 * null or its worker reports that it is not available.
	 */
	private IDownloadWorker[] downloadWorkers;

	private boolean networkConnected = true;

	private BroadcastReceiver networkReceiver;

	/**
	 * While true, download start, progress and success notifications are dropped. Interrupt and
	 * process events are still delivered.
	 */
	private boolean paused;

	// process single thread
	private ProcessHandler processHandler = new ProcessHandler();
	/**
	 * Downloaded tasks waiting for the process worker. Only the download success message adds to
	 * this queue.
	 */
	private Queue<OfflineTask> processTasks = new ConcurrentLinkedQueue<OfflineTask>();
	private IProcessWorker processWorker;

	private boolean isDownloadQueueEmpty() {
		return CollectionUtils.isEmpty(downloadTasks);
	}

	private void notifyDownloadProgress(OfflineTask offlineTask, long progress) {
		if (!paused) {
			for (OfflineCallback callback : callbacks) {
				callback.offlineDownloadProgress(offlineTask, progress);
			}
		}
	}

	private void notifyDownloadStart(OfflineTask offlineTask) {
		if (!paused) {
			for (OfflineCallback callback : callbacks) {
				callback.offlineDownloadStart(offlineTask);
			}
		}
	}

	private void notifyDownloadSuccess(OfflineTask offlineTask) {
		if (!paused) {
			for (OfflineCallback callback : callbacks) {
				callback.offlineDownloadSuccess(offlineTask);
			}
		}
	}

	private void notifyDownloadInterrupt(OfflineTask offlineTask,
			Exception exception) {
		for (OfflineCallback callback : callbacks) {
			callback.offlineInterrupt(offlineTask, exception);
		}
	}

	private void notifyProcessStart(OfflineTask offlineTask) {
		for (OfflineCallback callback : callbacks) {
			callback.offlineProcessStart(offlineTask);
		}
	}

	private void notifyProcessSuccess(OfflineTask offlineTask) {
		for (OfflineCallback callback : callbacks) {
			callback.offlineProcessSuccess(offlineTask);
		}
	}

	@Override
	public void addTask(OfflineTask offlineTask) {
		// This only queues the task, and nothing downloads until start runs. Duplicates are not
		// filtered, and a null task makes the queue throw NullPointerException.
		downloadTasks.offer(offlineTask);
	}

	@Override
	public void addTasks(List<OfflineTask> offlineTasks) {
		for (OfflineTask offlineTask : offlineTasks) {
			downloadTasks.offer(offlineTask);
		}
	}

	private void pauseDownloadWorkers() {
		if (downloadWorkers != null) {
			for (IDownloadWorker worker : downloadWorkers) {
				worker.downloadPause();
			}
		}
	}

	private void startDownloadWorkers() {
		if (downloadWorkers == null) {
			downloadWorkers = new DownloadWorker[1];
		}
		for (int i = 0; i < downloadWorkers.length; i++) {
			// Only null or unavailable workers are replaced, so a repeated start leaves a running
			// worker alone. A new worker is given this manager and the download handler, and it is
			// started at once.
			if (downloadWorkers[i] == null || !downloadWorkers[i].isAvailable()) {
				downloadWorkers[i] = new DownloadWorker(this, downloadHandler);
				downloadWorkers[i].downloadStart();
			}
		}
	}

	public void addCallback(OfflineCallback callback) {
		// A repeated registration is ignored, so each listener gets one call per event.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	@Override
	public void clearAllDownloadTasks() {
		downloadTasks.clear();
	}

	@Override
	public void clearAllProcessTasks() {
		processTasks.clear();
	}

	@Override
	public OfflineTask getDownloadTask() {
		return downloadTasks.poll();
	}

	@Override
	public OfflineTask getProcessTask() {
		return processTasks.poll();
	}

	public void clearAllTasks() {
		clearAllDownloadTasks();
		clearAllProcessTasks();
	}

	public void pause() {
		// After both queues are emptied, getDownloadTask and getProcessTask return null until new
		// tasks are added. The process worker is not told to stop here.
		clearAllTasks();
		pauseDownloadWorkers();
		clearAllDownloadTasks();
	}

	public void pauseDownload() {
		// Unlike pause, this keeps the process queue, so already downloaded tasks are not lost.
		pauseDownloadWorkers();
		clearAllDownloadTasks();
	}

	public void removeCallback(OfflineCallback callback) {
		callbacks.remove(callback);
	}

	public void removeAllCallbacks() {
		callbacks.clear();
	}

	public void start() {
		// Clearing paused lets download notifications through again after a process start
		// suppressed them.
		paused = false;
		startDownloadWorkers();
	}

	private void startProcessWorker() {
		// There is at most one process worker. A new one is built only when none exists or the
		// current one is not available.
		if (processWorker == null || !processWorker.isAvailable()) {
			processWorker = new ProcessWorker(this, processHandler);
			processWorker.processStart();
		}
	}

	/**
	 * Moves worker callbacks onto this handler's Looper. Each on* method wraps the task in a
	 * MessagePayload and sends it, and handleMessage turns it into listener notifications.
	 */
	private class DownloadHandler extends Handler implements IDownloadCallback {

		/**
		 * These codes only need to be unique within this handler, since ProcessHandler receives
		 * its own messages.
		 */
		public static final int MSG_PROGRESS = 0x4;
		public static final int MSG_SUCCESS = 0x3;
		public static final int MSG_START = 0x1;
		public static final int MSG_INTERRUPT = 0x2;

		private Message createMessage(int what, OfflineTask task) {
			// The null picks the Exception overload because a long cannot be null, so the
			// payload's progress stays 0.
			return createMessage(what, task, null);
		}

		private Message createMessage(int what, OfflineTask task, long progress) {
			Message msg = obtainMessage();
			msg.what = what;
			msg.obj = new MessagePayload(task, progress);
			return msg;
		}

		private Message createMessage(int what, OfflineTask task,
				Exception exception) {
			Message msg = obtainMessage();
			msg.what = what;
			msg.obj = new MessagePayload(task, exception);
			return msg;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MessagePayload payload = (MessagePayload) msg.obj;
			OfflineTask offlineTask = payload.task;
			switch (msg.what) {
			case MSG_PROGRESS:
				notifyDownloadProgress(offlineTask, payload.progress);
				break;
			case MSG_START:
				notifyDownloadStart(offlineTask);
				break;
			case MSG_SUCCESS:
				// Every downloaded task is queued for processing, but processing starts, and
				// success is reported, only when no downloads are waiting. Example: with tasks A
				// and B queued, if B is still queued when A's success arrives, A is only queued.
				// When B's success arrives with the download queue empty, processing starts and
				// success is reported for B alone.
				processTasks.offer(offlineTask);
				if (isDownloadQueueEmpty()) {
					startProcessWorker();
					notifyDownloadSuccess(offlineTask);
				}
				break;
			case MSG_INTERRUPT:
				notifyDownloadInterrupt(offlineTask, payload.exception);
				// Listeners hear about the failed task first, and then every queued download and
				// process task is dropped. Callers must queue the tasks again to retry.
				clearAllTasks();
				break;
			}
		}

		@Override
		public void onInterrupt(OfflineTask task, Exception exception) {
			sendMessage(createMessage(MSG_INTERRUPT, task, exception));
		}

		@Override
		public void onProgress(OfflineTask task, long progress) {
			sendMessage(createMessage(MSG_PROGRESS, task, progress));
		}

		@Override
		public void onStart(OfflineTask task) {
			sendMessage(createMessage(MSG_START, task));
		}

		@Override
		public void onSuccess(OfflineTask task) {
			sendMessage(createMessage(MSG_SUCCESS, task));
		}
	}

	/**
	 * Holds one task plus either an exception or a progress value. The unused one stays null or 0.
	 */
	private class MessagePayload {
		private Exception exception;
		private OfflineTask task;
		long progress;

		public MessagePayload(OfflineTask task, Exception exception) {
			super();
			this.task = task;
			this.exception = exception;
		}

		public MessagePayload(OfflineTask task, long progress) {
			super();
			this.task = task;
			this.progress = progress;
		}

	}

	public static final int MSG_DOWNLOAD_INTERRUPT = 0x2;

	private static final int MSG_START = 0x1;

	/**
	 * Same message bridge as DownloadHandler, for process worker callbacks.
	 */
	private class ProcessHandler extends Handler implements IProcessCallback {

		public static final int MSG_START = 0x1;
		public static final int MSG_FAIL = 0x2;
		public static final int MSG_SUCCESS = 0x3;

		private Message createMessage(int what, OfflineTask task) {
			return createMessage(what, task, null);
		}

		private Message createMessage(int what, OfflineTask task,
				Exception exception) {
			Message msg = obtainMessage();
			msg.what = what;
			msg.obj = new MessagePayload(task, exception);
			return msg;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MessagePayload payload = (MessagePayload) msg.obj;
			OfflineTask offlineTask = payload.task;
			switch (msg.what) {
			case MSG_START:
				// From here on, download start, progress and success events stop reaching
				// listeners until start runs again.
				paused = true;
				notifyProcessStart(offlineTask);
				break;
			case MSG_FAIL:
				// A process failure empties both queues and is reported through offlineInterrupt,
				// the same event a download interruption uses.
				clearAllTasks();
				notifyDownloadInterrupt(offlineTask, payload.exception);
				break;
			case MSG_SUCCESS:
				notifyProcessSuccess(offlineTask);
				break;
			}
		}

		@Override
		public void onFail(OfflineTask task, Exception exception) {
			sendMessage(createMessage(MSG_FAIL, task, exception));
		}

		@Override
		public void onStart(OfflineTask task) {
			sendMessage(createMessage(MSG_START, task));
		}

		@Override
		public void onSuccess(OfflineTask task) {
			sendMessage(createMessage(MSG_SUCCESS, task));
		}
	}
}
