package com.torbedor.net;

/**
 * HttpCacheListener form that callers create as an anonymous class.
 */
public abstract class OnHttpCacheListener implements HttpCacheListener {
}
