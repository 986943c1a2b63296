package com.torbedor.iReader.read.ui;

/**
 * Reader-side state of a cloud restore: which book a restore belongs to, whether the open reader
 * must reload after one, and whether a restore is still waiting to run.
 */
final class CloudRestore {
    private CloudRestore() {
    }

    static final class State {
        private static final State INSTANCE = new State();
        private int bookId;
        private boolean needsRefresh;
        private boolean pendingRestore;

        static State getInstance() {
            return INSTANCE;
        }

        synchronized int getBookId() {
            return bookId;
        }

        synchronized boolean needsRefresh() {
            return needsRefresh;
        }

        synchronized void setNeedsRefresh(boolean needsRefresh) {
            this.needsRefresh = needsRefresh;
        }

        synchronized boolean hasPendingRestore() {
            return pendingRestore;
        }

        synchronized void clearPendingRestore() {
            pendingRestore = false;
        }
    }
}
