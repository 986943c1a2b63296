/*
 * Listener told when an auth request starts, finishes with a code and message, or errors.
 */
package com.torbedor.iReader.account;

public interface AuthRequestListener {
    void onStart();

    void onResult(boolean success, int errCode, String msg);

    void onError();
}
