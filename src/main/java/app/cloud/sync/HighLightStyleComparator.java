/*
 * Orders BookHighLight items by style in ascending order.
 */
package app.cloud.sync;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.Comparator;

final class HighLightStyleComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareHighLightStyle((BookHighLight) lhs, (BookHighLight) rhs);
    }

    public int compareHighLightStyle(BookHighLight objLeft, BookHighLight objRight) {
        long left = objLeft.style;
        long right = objRight.style;
        // Example: style 3 against 1 gives 1, so the larger style sorts later.
        return (left == right ? 0 : ((left - right) > 0 ? 1 : -1));
    }

}
