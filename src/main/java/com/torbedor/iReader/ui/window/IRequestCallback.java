/*
 * Receives a request's typed result, or a status code and message on failure.
 */
package com.torbedor.iReader.ui.window;

public interface IRequestCallback<T> {
    public void onSuccess(T data);

    public void onFailed(int statusCode, String errorMsg);

}
