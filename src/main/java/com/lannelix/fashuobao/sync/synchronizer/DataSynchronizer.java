/*
 * Throttles synchronization: checkSync runs the subclass's doSynchronize on the first call, and
 * after that only once more than checkInterval milliseconds have passed since the last run.
 */
package com.lannelix.fashuobao.sync.synchronizer;

public abstract class DataSynchronizer<T> {

	private long lastSyncTime = 0;

	public void checkSync(int mode, int subjectId, T data) {
		long currentTime = System.currentTimeMillis();
		if (lastSyncTime == 0 || currentTime - lastSyncTime > checkInterval()) {
			doSynchronize(subjectId, data);
			lastSyncTime = currentTime;
		}
	}

	protected abstract void doSynchronize(int subjectId, T data);

	protected abstract long checkInterval();
}
