package com.torbedor.iReader.online;

/**
 * Whether the book open in the reader is still available online. The reader registers its book;
 * a change for that book is kept until the reader has dealt with it and resets the state.
 */
public class OnlineReadState {
    private static final OnlineReadState instance = new OnlineReadState();

    private long bookId;
    private boolean changed;
    private boolean available = true;

    public static OnlineReadState getInstance() {
        return instance;
    }

    /**
     * Registering another book drops a change kept for the previous one.
     */
    public synchronized void setBookId(long bookId) {
        if (this.bookId != bookId) {
            this.bookId = bookId;
            changed = false;
            available = true;
        }
    }

    /**
     * Records that the book became available or unavailable; other books are ignored.
     */
    public synchronized void setAvailable(long bookId, boolean available) {
        if (this.bookId != bookId) return;
        this.changed = true;
        this.available = available;
    }

    public synchronized boolean isChanged() {
        return changed;
    }

    public synchronized boolean isAvailable() {
        return available;
    }

    public synchronized void reset() {
        changed = false;
        available = true;
    }
}
