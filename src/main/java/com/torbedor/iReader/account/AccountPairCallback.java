/*
 * Callback receiving an old and a new user name as a pair.
 */
package com.torbedor.iReader.account;

public interface AccountPairCallback {
    void onPairResult(String oldUser, String newUser);
}
