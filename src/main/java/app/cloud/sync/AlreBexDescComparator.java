/*
 * Orders BookInfo2 records by lastUpdateDate, newest first, so a sorted list starts with the most
 * recently updated book.
 */
package app.cloud.sync;

import com.torbedor.iReader.cloud3.vo.BookInfo2;

import java.util.Comparator;

final class AlreBexDescComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareAlreBexDesc((BookInfo2) lhs, (BookInfo2) rhs);
    }

    public int compareAlreBexDesc(BookInfo2 objLeft, BookInfo2 objRight) {
        long left = objLeft.lastUpdateDate;
        long right = objRight.lastUpdateDate;
        // Example: left 200 and right 100 give -1, so left sorts first; equal dates give 0.
        return (left == right ? 0 : ((left - right) > 0 ? -1 : 1));
    }
}
