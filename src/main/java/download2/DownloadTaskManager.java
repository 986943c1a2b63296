/*
 * Keeps download tasks in a concurrent map keyed by their info's filePath and drives them by that
 * key. The statuses read from each task's info decide the bulk operations: 1 counts as running, 2
 * as waiting and 3 as paused. toggleTask and resumeOne start a task only while fewer than
 * getMaxConcurrent tasks run. initMap must be called first; until then lookups return null or zero
 * and addTask refuses tasks.
 */
package download2;

import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskManager {
/**
 * This stays null until initMap runs, and each method guards against that.
 */
private ConcurrentHashMap<String, DownloadTask> taskMap;
/**
 * This is set only while pauseAll loops, and it makes resumeOne return at once during that time.
 */
private boolean pausingAll;

/**
 * The map is created once, so later calls keep the existing tasks.
 */
public void initMap() {
	if (taskMap == null) {
		taskMap = new ConcurrentHashMap<String, DownloadTask>();
		pausingAll = false;
	}
}

public synchronized boolean addTask(DownloadTask task) {
	if (task == null || task.mDownloadInfo == null
			|| task.mDownloadInfo.filePath == null || taskMap == null) {
		return false;
	}
	
	// A task with the same filePath replaces the earlier one without cancelling it.
	taskMap.put(task.mDownloadInfo.filePath, task);
	return true;
}

public void updateUrl(String filePath, String url) {
	DownloadTask task = getTask(filePath);
	if (task == null) {
		return;
	}
	task.setURL(url);
}

public void startTask(String filePath) {
	DownloadTask task = getTask(filePath);
	if (task == null) {
		return;
	}
	task.start();
}

public synchronized DownloadTask getTask(String filePath) {
	if (taskMap == null) {
		return null;
	} else {
		return taskMap.get(filePath);
	}
}


public void restartTask(String filePath, String url) {
	DownloadTask task = getTask(filePath);
	if (task == null) {
		return;
	}
	// A null url keeps the task's current URL.
	if (url != null) {
		task.setURL(url);
	}
	task.start();
}

public void pauseTask(String filePath) {
	DownloadTask task = getTask(filePath);
	if (task == null) {
		return;
	}
	
	task.pause();
}

public void waitTask(String filePath) {
	DownloadTask task = getTask(filePath);
	if (task == null) {
		return;
	}
	task.waiting();
}

public void removeTask(String filePath) {
	DownloadTask task = null;
	synchronized (this) {
		// The session is removed even when no task is stored under this path.
		AutoOrderManager.getInstance().removeSession(filePath);
		if (taskMap != null) {
			task = taskMap.get(filePath);
			taskMap.remove(filePath);
		}
	}
	// cancel runs after the synchronized block, so the manager lock is not held while the task
	// cancels.
	if (task != null) {
		task.cancel();
	}
}

/**
 * Cancels every stored task, then empties the map.
 */
public synchronized void cancelAll() {
	if (taskMap == null) {
		return;
	}
	
	for (String key : taskMap.keySet()) {
		DownloadTask task = taskMap.get(key);
		if (task != null) {
			task.cancel();
		}
	}
	taskMap.clear();
}

/**
 * Unlike removeTask, this drops the entry without cancelling the task or removing its session.
 */
public synchronized void forgetTask(String filePath) {
	if (taskMap != null) {
		taskMap.remove(filePath);
	}
}

/**
 * Empties the map without cancelling any task.
 */
public synchronized void clearTasks() {
	if (taskMap != null) {
		taskMap.clear();
	}
}

public void pauseAll() {
	pausingAll = true;
	if (taskMap != null) {
		for (String key : taskMap.keySet()) {
			// Each key is looked up again, so a task removed during the loop comes back null and
			// is skipped.
			DownloadTask task = getTask(key);
			if (task == null || task.mDownloadInfo == null) {
				continue;
			}
			// Tasks at status 2 or 4 are left as they are. For example, tasks at status 1 or 3 get
			// pause.
			if (task.mDownloadInfo.status != 2 && task.mDownloadInfo.status != 4) {
				task.pause();
			}
		}
	}
	pausingAll = false;
}

public DownloadInfo2 getTaskInfo(String filePath) {
	DownloadTask task = getTask(filePath);
	
	if (task == null) {
		return null;
	}
	
	return task.mDownloadInfo;
}

public void saveTask(String filePath) {
	DownloadTask task = getTask(filePath);
	
	if (task == null) {
		return;
	}
	
	task.save();
}

public void updateUrlAndSave(String filePath, String url) {
	DownloadTask task = getTask(filePath);
	if (task == null) {
		return;
	}
	// A null or empty url skips the URL update, but the task is still saved.
	if (url != null && !url.equals("")) {
		task.setURL(url);
	}
	task.save();
}

public synchronized boolean hasTask(String filePath) {
	return (taskMap != null && taskMap.get(filePath) != null);
}

public boolean isRunning(String filePath) {
	DownloadTask task = getTask(filePath);
	return (task != null && task.mDownloadInfo.status == 1);
}

public boolean isWaiting(String filePath) {
	DownloadTask task = getTask(filePath);
	return (task != null && task.mDownloadInfo.status == 2);
}

public boolean isPaused(String filePath) {
	DownloadTask task = getTask(filePath);
	return (task != null && task.mDownloadInfo.status == 3);
}

/**
 * The limit is fixed at one running task.
 */
public int getMaxConcurrent() {
	return 1;
}

public synchronized int getTaskCount() {
	return taskMap == null ? 0 : taskMap.size();
}

public int getRunningCount() {
	int count = 0;
	if (taskMap == null) {
		return count;
	}
	for (String key : taskMap.keySet()) {
		DownloadTask task = getTask(key);
		if (task != null && task.mDownloadInfo != null
				&& task.mDownloadInfo.status == 1) {
			count++;
		}
	}
	
	return count;
}

/**
 * Returns the first running task in map iteration order, which ConcurrentHashMap does not define.
 */
public DownloadTask getRunningTask() {
	if (taskMap == null) {
		return null;
	}
	for (String key : taskMap.keySet()) {
		DownloadTask task = getTask(key);
		if (task != null && task.mDownloadInfo != null
				&& task.mDownloadInfo.status == 1) {
			return task;
		}
	}
	return null;
}

public void toggleTask(String filePath) {
	DownloadTask task = getTask(filePath);
	if (task == null) {
		return;
	}
	
	// For a waiting task (2) with one task already running, the count 1 reaches the limit 1, so it
	// stays waiting. With none running it starts. Running (1) and paused (3) tasks get pause, and
	// other statuses are untouched.
	switch (task.mDownloadInfo.status) {
	case 2:
		int concurrent = getRunningCount();
		if (concurrent >= getMaxConcurrent()) {
			task.waiting();
		} else {
			task.start();
		}
		break;
	case 1:
	case 3:
		task.pause();
		break;
	default:
		break;
	}
	LOG.I("ireader2", "changeTaskStatus end");
}

public void resumeOne() {
	if (pausingAll) {
		return;
	}
	// For example, with no task running the count 0 is below 1, so the loop goes on to look for a
	// paused task.
	if (getRunningCount() >= getMaxConcurrent()) {
		return;
	}
	if (taskMap == null) {
		return;
	}
	// Starts at most one paused task: the first with status 3 in iteration order.
	for (String key : taskMap.keySet()) {
		DownloadTask task = getTask(key);
		if (task != null && task.mDownloadInfo != null
				&& task.mDownloadInfo.status == 3) {
			task.start();
			break;
		}
	}
}


}
