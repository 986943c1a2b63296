/*
 * Orders BookHighLight items by a text key built from book id, start position and end position.
 */
package app.cloud.sync;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.Comparator;

final class HighLightPositionComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareHighLightPosition((BookHighLight) lhs, (BookHighLight) rhs);
    }

    public int compareHighLightPosition(BookHighLight objLeft, BookHighLight objRight) {
        // The keys are compared character by character as text, not by numeric value.
        String lhs = objLeft.bookId + objLeft.positionS + objLeft.positionE;
        String rhs = objRight.bookId + objRight.positionS + objRight.positionE;
        return lhs.compareTo(rhs);
    }
}
