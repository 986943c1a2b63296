package com.torbedor.iReader.cloud3.vo;

/**
 * One bookmark, highlight or idea of a book's note cache: its id, its type (1 bookmark,
 * 2 highlight, 3 idea) and the value it is compared by (its time).
 */
public class NoteEntry {
    public long id;
    public int type;
    public long value;
}
