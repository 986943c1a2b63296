/*
 * Contract for a store holding one string value per instance.
 */
package com.torbedor.net;

public interface CacheStore {
    void clear();

    boolean contains();

    String get();

    boolean put(String value);

    boolean remove();

    long size();
}
