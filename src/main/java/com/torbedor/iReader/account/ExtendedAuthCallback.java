/*
 * Auth callback whose result also carries a mode, a delay and an SMS code.
 */
package com.torbedor.iReader.account;

public interface ExtendedAuthCallback {
    void onStart();

    void onResult(boolean success, int error, String msg, int mode, int delay, String smsCode);
}
