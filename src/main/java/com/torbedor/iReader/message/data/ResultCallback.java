package com.torbedor.iReader.message.data;

/**
 * Outcome of an action carried out for a caller: done, or failed, with the action's result.
 */
public interface ResultCallback<T> {
    void onActionSuccess(T result);

    void onActionFailed(T result);
}
