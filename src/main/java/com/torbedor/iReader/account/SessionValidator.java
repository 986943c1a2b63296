package com.torbedor.iReader.account;

/**
 * A request that tells whether it is still the most recently started one (a newer one makes its
 * reply stale); beginRequest marks it as started.
 */
public interface SessionValidator {
    boolean isLatestRequest();

    void beginRequest();
}
