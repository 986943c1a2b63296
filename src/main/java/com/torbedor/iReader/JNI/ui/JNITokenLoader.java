package com.torbedor.iReader.JNI.ui;

/**
 * Asked by the reading core for the token that opens an encrypted chapter of a book.
 */
public interface JNITokenLoader {
    byte[] loadToken(int limit, int bookId);
}
