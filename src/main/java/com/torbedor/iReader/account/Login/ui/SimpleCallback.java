/*
 * Callback with a single no-argument method that signals completion.
 */
package com.torbedor.iReader.account.Login.ui;

public interface SimpleCallback {
    /**
     * 完成
     */
    void onDone();
}
