package com.torbedor.iReader.idea;

import com.torbedor.net.HttpRequest;

/**
 * A TaskListener that only needs the finished answer (onFinish) and the failure.
 */
public abstract class IdeaCallback<T> implements TaskListener<T> {
    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
    }

    @Override
    public TaskResult<T> onResult(TaskResult<T> result) {
        return result;
    }

    @Override
    public void onComplete(TaskResult<T> result) {
        onFinish(result);
    }

    public abstract void onFinish(TaskResult<T> result);
}
