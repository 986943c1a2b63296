package com.torbedor.iReader.plugin.search;

/**
 * Told when a book the search plugin asked to open is no longer on the shelf.
 */
public interface ClearInvalidBookListener {
    void onClearInvalidBook(LocalSearchBookInfo info);
}
