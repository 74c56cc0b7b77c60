/*
 * Queue operations for download and process tasks: add one or many, clear either queue, or take
 * the next task of a given kind.
 */
package com.lannelix.fashuobao.offline;

import java.util.List;

public interface IOfflineTasksHolder {

	void addTask(OfflineTask offlineTask);

	void addTasks(List<OfflineTask> offlineTasks);

	void clearAllDownloadTasks();

	void clearAllProcessTasks();

	OfflineTask getDownloadTask();

	OfflineTask getProcessTask();
}
