package com.torbedor.iReader.idea;

import com.torbedor.net.HttpRequest;

/**
 * A TaskListener told only of success (onSuccess, on the main thread) or failure (onFail).
 */
public abstract class IdeaListener<T> implements TaskListener<T> {
    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
    }

    @Override
    public TaskResult<T> onResult(TaskResult<T> result) {
        return result;
    }

    @Override
    public void onComplete(TaskResult<T> result) {
        onSuccess(result);
    }

    @Override
    public void onError(int code, String msg) {
        onFail(code, msg);
    }

    public abstract void onSuccess(TaskResult<T> result);

    public abstract void onFail(int errorId, String errorMsg);
}
