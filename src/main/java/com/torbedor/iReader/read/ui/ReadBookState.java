package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Book.BaseBook;

/**
 * The book the reader shows.
 */
class ReadBookState {
    private BaseBook book;

    void setBook(BaseBook book) {
        this.book = book;
    }

    BaseBook getBook() {
        return book;
    }
}
