/*
 * Callback receiving request and response headers one key-value pair at a time.
 */
package com.torbedor.net;

public interface HeaderCallback {
    void onRequestHeader(String key, String value);

    void onResponseHeader(String key, String value);
}
