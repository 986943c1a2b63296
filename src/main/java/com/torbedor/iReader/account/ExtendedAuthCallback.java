package com.torbedor.iReader.account;

/**
 * Auth callback with two extra integers and a string alongside the result.
 */
public interface ExtendedAuthCallback {
    void onStart();

    void onResult(boolean success, int error, String msg, int key1, int key2, String key3);
}
