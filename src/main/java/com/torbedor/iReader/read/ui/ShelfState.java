package com.torbedor.iReader.read.ui;

/**
 * Whether the shelf has asked the open reader to close (for example after the book was removed
 * there); the reader checks it when it resumes and clears it as it closes.
 */
final class ShelfState {
    private ShelfState() {
    }

    static final class Status {
        private static final Status INSTANCE = new Status();
        private volatile boolean shouldClose;

        static Status getInstance() {
            return INSTANCE;
        }

        boolean shouldClose() {
            return shouldClose;
        }

        void setShouldClose(boolean shouldClose) {
            this.shouldClose = shouldClose;
        }
    }
}
