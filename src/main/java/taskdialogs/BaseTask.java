package taskdialogs;

import java.util.ArrayList;
import java.util.List;

import task.DownloadResult;
import task.TaskCallback;

/**
 * Base of the download tasks. State 0 idle (also once finished), 1 running, 2 paused,
 * 3 canceled. On finish the finish callback, then the callbacks, then the inner (manager's)
 * callback are told.
 */
public abstract class BaseTask implements Cloneable, DownloadResult {
    protected int status = 0;
    private TaskCallback finishCallback;
    private List<TaskCallback> callbacks = new ArrayList<TaskCallback>();
    private TaskCallback innerCallback;

    public BaseTask() {
    }

    public int getState() {
        return status;
    }

    public void setCallback(TaskCallback callback) {
        synchronized (this) {
            callbacks.clear();
            if (callback != null) {
                callbacks.add(callback);
            }
        }
    }

    public void addCallback(TaskCallback callback) {
        synchronized (this) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void setFinishCallback(TaskCallback callback) {
        finishCallback = callback;
    }

    public void setInnerCallback(TaskCallback callback) {
        innerCallback = callback;
    }

    public void clearCallbacks() {
        synchronized (this) {
            callbacks.clear();
        }
        innerCallback = null;
    }

    public void cleanUp() {
        clearCallbacks();
        finishCallback = null;
    }

    /**
     * Resumes a paused task, otherwise starts it.
     */
    public void start() {
        if (status == 2) {
            resume();
        } else {
            startDownload();
        }
    }

    public void startDownload() {
        execute();
    }

    public void execute() {
        status = 1;
    }

    public void cancel() {
        status = 3;
    }

    public void pause() {
        status = 2;
    }

    public void resume() {
        status = 1;
    }

    protected void beforeFinish() {
        if (status != 3) {
            status = 0;
        }
    }

    protected void finish() {
        beforeFinish();
        finish(true, null);
    }

    public void onSuccess() {
        beforeFinish();
        finish(true, null);
    }

    protected void onFail() {
        beforeFinish();
        finish(false, null);
    }

    public void notifyFailed(Object data) {
        beforeFinish();
        finish(false, data);
    }

    public void onCanceled() {
        status = 3;
        finish(false, "canceled");
    }

    public void finish(boolean success, Object data) {
        List<TaskCallback> targets;
        synchronized (this) {
            targets = new ArrayList<TaskCallback>(callbacks);
        }
        if (finishCallback != null) {
            finishCallback.onTaskFinished(this, success, data);
        }
        for (TaskCallback callback : targets) {
            callback.onTaskFinished(this, success, data);
        }
        TaskCallback inner = innerCallback;
        if (inner != null) {
            inner.onTaskFinished(this, success, data);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        BaseTask task = (BaseTask) super.clone();
        task.callbacks = new ArrayList<TaskCallback>();
        task.finishCallback = null;
        task.innerCallback = null;
        task.status = 0;
        return task;
    }
}
