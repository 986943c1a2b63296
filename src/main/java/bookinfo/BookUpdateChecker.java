package bookinfo;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Limits how often the reader asks the server whether a book has been updated: once a day per
 * book.
 */
public class BookUpdateChecker {
    private static final String KEY = "book_update_checked_";
    private static final long INTERVAL = 24L * 60 * 60 * 1000;

    /** True when the book was not checked in the last day; the check is then counted as done. */
    public static boolean needsCheck(int bookId) {
        if (bookId <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        long last = SPHelper.getInstance().getLong(KEY + bookId, 0);
        if (now - last < INTERVAL) {
            return false;
        }
        SPHelper.getInstance().setLong(KEY + bookId, now);
        return true;
    }
}
