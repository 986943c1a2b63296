/*
 * Callback that reports a login outcome as a boolean flag, a JSON data string and a content
 * string.
 */
package com.torbedor.iReader.account.Login.ui;

public interface LoginResultCallback {

    void onLoginResult(boolean used, String jsonData, String content);
}
