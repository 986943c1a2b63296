/*
 * Auth callback with a start signal and a result of success, error code and message.
 */
package com.torbedor.iReader.account;

public interface SimpleAuthCallback {
    void onStart();

    void onResult(boolean success, int error, String msg);
}
