package com.torbedor.iReader.read.Book;

/**
 * A serialized book whose catalogue comes chapter by chapter; the reader asks it whether the book
 * is finished, so the catalogue is marked complete.
 */
public interface SerializedEpubBook {
    boolean isBookOver();
}
