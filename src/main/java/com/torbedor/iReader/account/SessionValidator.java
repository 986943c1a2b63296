package com.torbedor.iReader.account;

/**
 * Reports whether a user is logged in and handles an expired session.
 */
public interface SessionValidator {
    boolean isLoggedIn();

    void onSessionExpired();
}
