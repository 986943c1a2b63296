package com.torbedor.iReader.read.Core.Class;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Remembers the path of the book being opened until the open is over (an empty path), so a book
 * whose opening did not end is known at the next start.
 */
public class BookOpenRecorder {
    private static final String KEY = "book_opening_path";
    private static final BookOpenRecorder INSTANCE = new BookOpenRecorder();

    public static BookOpenRecorder getInstance() {
        return INSTANCE;
    }

    public void setPath(String path) {
        SPHelper.getInstance().setString(KEY, path == null ? "" : path);
    }

    public String getPath() {
        return SPHelper.getInstance().getString(KEY, "");
    }
}
