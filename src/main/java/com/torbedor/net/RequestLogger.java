/*
 * Passes each header key and value to LOG, sending response headers through LOG.I and request
 * headers through LOG.E.
 */
package com.torbedor.net;

import com.torbedor.iReader.tools.LOG;

class RequestLogger implements HeaderCallback {
    final SignedRequest outer;

    RequestLogger(SignedRequest outer) {
        this.outer = outer;
    }

    @Override
    public void onResponseHeader(String key, String value) {
        LOG.I(key, value);
    }

    @Override
    public void onRequestHeader(String key, String value) {
        LOG.E(key, value);
    }
}
