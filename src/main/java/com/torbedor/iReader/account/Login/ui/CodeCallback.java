/*
 * Callback that delivers a code string together with an integer code type.
 */
package com.torbedor.iReader.account.Login.ui;

public interface CodeCallback {
    void onCode(String code, int codeType);
}
