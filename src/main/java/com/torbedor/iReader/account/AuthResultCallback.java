/*
 * Callback for an auth attempt's start and for its result with token, error code and message.
 */
package com.torbedor.iReader.account;

public interface AuthResultCallback {
    void onStart();

    void onResult(boolean success, String token, int error, String msg);
}
