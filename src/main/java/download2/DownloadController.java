/*
 * A thin facade over one DownloadTask created in the constructor. Most public methods forward to
 * the matching task call. The lifecycle hooks either push a progress or finish notification from
 * the task or do nothing.
 */
package download2;

import java.util.HashMap;

public class DownloadController {
private DownloadTask task;
public DownloadInfo2 info;

public DownloadController() {
	task = new DownloadTask();
	// This field is never reassigned here, so it keeps the info object the task held at
	// construction.
	info = task.mDownloadInfo;
}

public void onCreate() {
	
}

public void initWithInfo(DownloadInfo2 info) {
	task.init(info);
}

public void init(String url, String filePath, int threadCount, boolean resumable) {
	// This always turns saveLog on. Use initFull to choose it.
	task.init(url, filePath, threadCount, resumable, true);
}

public void initFull(String url, String filePath, int threadCount, boolean resumable, boolean saveLog) {
	task.init(url, filePath, threadCount, resumable, saveLog);
}

public void setStatus(int status) {
	task.setDownloadStatus(status);
}

public void setParams(HashMap<String, Object> param) {
	task.setParamsMap(param);
}

public Object getParam(String key) {
	return task.getParamByKey(key);
}

public void start() {
	task.start();
}

public void restart() {
	task.reStart();
}

public void setUrl(String url) {
	task.setURL(url);
}

public void pause() {
	task.pause();
}

public void waiting() {
	task.waiting();
}

public void cancel() {
	task.cancel();
}

public void cancelDownload() {
	task.cancelDownload();
}

/**
 * onStart and onPause both only push a progress notification.
 */
protected void onStart() {
	task.notifyProgress();
}

protected void onPause() {
	task.notifyProgress();
}

protected void onFinish() {
	task.notifyFinish();
}

protected void onRelease() {
	
}

}
