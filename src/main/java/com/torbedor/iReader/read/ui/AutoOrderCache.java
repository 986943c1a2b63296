package com.torbedor.iReader.read.ui;

import android.util.SparseIntArray;

/**
 * Auto-order values chosen while the reader is open, by book id; they override the book item's
 * own value when the reader resumes, and are dropped when it closes.
 */
final class AutoOrderCache {
    private static final AutoOrderCache INSTANCE = new AutoOrderCache();
    private final SparseIntArray values = new SparseIntArray();

    static AutoOrderCache getInstance() {
        return INSTANCE;
    }

    synchronized boolean contains(int bookId) {
        return values.indexOfKey(bookId) >= 0;
    }

    synchronized int get(int bookId) {
        return values.get(bookId);
    }

    synchronized void clear() {
        values.clear();
    }
}
