/*
 * Orders BookMark items by a text key built from book id and position.
 */
package app.cloud.sync;

import com.torbedor.iReader.read.Book.BookMark;

import java.util.Comparator;

final class MarkPositionComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareMarkPosition((BookMark) lhs, (BookMark) rhs);
    }

    public int compareMarkPosition(BookMark objLeft, BookMark objRight) {
        // The keys compare as text, character by character, not by numeric value.
        String lhs = objLeft.mBookID + objLeft.mPositon;
        String rhs = objRight.mBookID + objRight.mPositon;
        return lhs.compareTo(rhs);
    }
}
