/*
 * Turns content-sync progress reports (start, failure and success) into Handler messages. Each
 * report then reaches the callback given to the constructor on the thread whose looper the handler
 * is bound to. The inner handler queues one message per event. Its handleMessage switches on the
 * message code and calls the outer syncer's matching method, which forwards to the stored
 * callback.
 */
package com.lannelix.fashuobao.sync.synchronizer;

import android.os.Handler;
import android.os.Message;

import com.lannelix.fashuobao.sync.IContentSyncProcessCallback;
import com.lannelix.fashuobao.sync.IContentSyncerCallback;

public class ContentSyncer extends DataSynchronizer<int[]> implements IContentSyncerCallback {

	private IContentSyncerCallback callback;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs this syncer, and that thread needs a looper.
	 */
	private ContentSyncProcessHandler processHandler;
	
	public ContentSyncer(IContentSyncerCallback contentCallback) {
		this.callback = contentCallback;
		this.processHandler = new ContentSyncProcessHandler();
	}
	
	public class ContentSyncProcessHandler extends Handler implements IContentSyncProcessCallback {

		public static final int MSG_PROCESS_START = 1;
		public static final int MSG_PROCESS_INTERRUPT = 2;
		public static final int MSG_PROCESS_SUCCESS = 3;
		
		/**
		 * onFail sets this before it queues the interrupt message, and handleMessage reads it.
		 * There is only one slot, so a second failure queued before the first is handled
		 * overwrites it.
		 */
		private Exception exception;
		
		@Override
		public void onStart() {
			sendMessage(createMessage(MSG_PROCESS_START));
		}

		@Override
		public void onFail(Exception e) {
			sendMessage(createMessageWithException(MSG_PROCESS_INTERRUPT, e));
		}

		@Override
		public void onSuccess() {
			sendMessage(createMessage(MSG_PROCESS_SUCCESS));
		}
		
		private Message createMessage(int what) {
			Message msg = this.obtainMessage();
			msg.what = what;
			return msg;
		}
		
		private Message createMessageWithException(int what, Exception e) {
			Message msg = this.obtainMessage();
			msg.what = what;
			this.exception = e;
			return msg;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes other than the three constants match no case and are ignored.
			switch(msg.what) {
			case MSG_PROCESS_START:
				ContentSyncer.this.onContentSyncerStart();
				break;
			case MSG_PROCESS_INTERRUPT:
				ContentSyncer.this.onContentSyncerInterrupt(exception);
				break;
			case MSG_PROCESS_SUCCESS:
				ContentSyncer.this.onContentSyncerSuccess();
				break;
			}
		}
		
	}
	
	@Override
	public void onContentSyncerStart() {
		callback.onContentSyncerStart();
	}
	
	@Override
	public void onContentSyncerInterrupt(Exception e) {
		callback.onContentSyncerInterrupt(e);
	}
	
	@Override
	public void onContentSyncerFail() {
		callback.onContentSyncerFail();
	}

	@Override
	public void onContentSyncerSuccess() {
		callback.onContentSyncerSuccess();
	}

	@Override
	protected void doSynchronize(int subjectId, int[] unitIds) {
	}

	@Override
	protected long checkInterval() {
		return 0;
	}

	@Override
	public void checkSync(int mode, int subjectId, int[] unitIds) {
	}

}
