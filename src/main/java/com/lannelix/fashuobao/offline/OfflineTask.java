/*
 * Describes one offline item to download. It derives a name from the item's URL and fixes the
 * final, temporary and done-marker file paths for that name. Equality and hashing use only the
 * name, so tasks with the same name count as one in collections. Completion is read from disk each
 * time: a task is done once its marker file exists.
 */
package com.lannelix.fashuobao.offline;

import com.lannelix.fashuobao.data.OfflineItem;
import com.lannelix.fashuobao.util.OfflineUtils;

import java.io.File;

/**
 * 下载任务
 */
public class OfflineTask {
	private OfflineItem item;
	private File file;
	private File doneFile;
	private String name;
	private File tmpFile;

	public OfflineTask(OfflineItem item) {
		// The directories are created before any path is built. A null item throws
		// NullPointerException at getUrl.
		OfflineLocalCache.getInstance().checkAndMkDirs();
		this.item = item;
		this.name = OfflineUtils.offlineName(item.getUrl());
		this.file = OfflineLocalCache.getInstance().offlineFile(name);
		this.tmpFile = OfflineLocalCache.getInstance().offlineTmpFile(name);
		this.doneFile = OfflineLocalCache.getInstance().offlineDoneFile(name);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof OfflineTask) {
			OfflineTask task = (OfflineTask) o;
			// tasks are equal when their names match, consistent with hashCode
			return this.name == null ? task.name == null
					: this.name.equals(task.name);
		} else {
			return false;
		}
	}

	public File getDoneFile() {
		return doneFile;
	}

	public File getFile() {
		return file;
	}

	public OfflineItem getItem() {
		return item;
	}

	public String getName() {
		return name;
	}

	public File getTmpFile() {
		return tmpFile;
	}

	@Override
	public int hashCode() {
		if (name != null) {
			return this.name.hashCode();
		}
		// Returning -1 for a null name matches equals, which treats two tasks with null names as
		// equal.
		return -1;
	}

	public boolean isDone() {
		return getDoneFile().exists();
	}

}
