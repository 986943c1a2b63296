/*
 * Base for the download3 tasks. It requires a task key and a book id from each subclass, logs
 * every lifecycle step with the task's identity, and offers reportFailure for ending a task with a
 * JSON description of the failure.
 */
package download3;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import taskdialogs.BaseTask;

public abstract class SerializedEpubTask extends BaseTask {

    protected abstract String getTaskKey();

    protected abstract int getBookId();

    public SerializedEpubTask() {
        super();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copyTask();
    }

    /**
     * Runs beforeFinish, then finishes as failed with task, taskKey and reason. A JSONException
     * while building the object is printed, and the object is sent with whatever was already put.
     */
    protected void reportFailure(Object msg) {
        beforeFinish();
        JSONObject json = new JSONObject();
        try {
            json.put("task", this.toString());
            json.put("taskKey", this.getTaskKey());
            json.put("reason", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        finish(false, json);
    }

    @Override
    public void finish(boolean success, Object json) {
        super.finish(success, json);
        if (success) {
            LOG.D("SERIALIZEDEPUB", "finish task " + this.toString() + " success ,taskKey=" + this.getTaskKey());
        } else {
            LOG.E("SERIALIZEDEPUB", "finish task " + this.toString() + " fail ,taskKey=" + this.getTaskKey());
        }
    }

    @Override
    protected void onFail() {
        super.onFail();
    }

    @Override
    public void execute() {
        super.execute();
        LOG.D("SERIALIZEDEPUB", "execute task " + this.toString() + ", taskKey=" + this.getTaskKey());
    }

    @Override
    public void cancel() {
        super.cancel();
        LOG.E("SERIALIZEDEPUB", "cancel task " + this.toString() + ", taskKey=" + this.getTaskKey());
    }

    @Override
    public void pause() {
        super.pause();
        LOG.E("SERIALIZEDEPUB", "pause task " + this.toString() + " ,taskKey=" + this.getTaskKey());
    }

    @Override
    public void resume() {
        super.resume();
        LOG.D("SERIALIZEDEPUB", "resume task " + this.toString() + " ,taskKey=" + this.getTaskKey());
    }

    @Override
    public String toString() {
        // For example "FeeTask@1b6d3586"; every log line here uses it to tell task instances
        // apart.
        return getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());
    }

    public SerializedEpubTask copyTask() throws CloneNotSupportedException {
        return (SerializedEpubTask) super.clone();
    }
}
