package com.torbedor.iReader.read.ui;

/**
 * A screen of the reader that frees what it holds when the reader is closed.
 */
public interface Callback {
    void release();
}
