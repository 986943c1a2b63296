package com.torbedor.iReader.core.drm;

/**
 * Answer of DRMHelper.fetchTimeStamp: the server time in seconds, or why it failed.
 */
public interface DRMResultListener {
    void onSuccess(String timeInSeconds);

    void onFailure(String exceptionMessage);
}
