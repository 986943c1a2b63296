package com.torbedor.iReader.account;

/**
 * Told before and after the signed-in user changes; returning false from
 * {@link #onBeforeAccountChange} stops the change.
 */
public interface IAccountChangeCallback {

    boolean onBeforeAccountChange(String oldUserName, String newUserName);

    boolean onAfterAccountChange(String oldUserName, String newUserName);
}
