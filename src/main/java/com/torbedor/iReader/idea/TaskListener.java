package com.torbedor.iReader.idea;

import com.torbedor.net.HttpRequest;

/**
 * Follows a request made with BaseIdeaParser: onResult runs on the request's thread with the
 * parsed answer and may replace it, onComplete then runs on the main thread; onError on failure.
 */
public interface TaskListener<T> {
    void onHttpEvent(HttpRequest request, int event, Object data);

    TaskResult<T> onResult(TaskResult<T> result);

    void onComplete(TaskResult<T> result);

    void onError(int code, String msg);
}
