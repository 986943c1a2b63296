/*
 * Orders PercentIdea notes by a text key built from book id and unique value.
 */
package app.cloud.sync;

import com.torbedor.iReader.idea.bean.PercentIdea;

import java.util.Comparator;

final class NoteUniqueComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareNoteUnique((PercentIdea) lhs, (PercentIdea) rhs);
    }

    public int compareNoteUnique(PercentIdea objLeft, PercentIdea objRight) {
        // The keys compare lexicographically, so equal keys keep their input order under a stable
        // sort.
        String lhs = objLeft.bookId + objLeft.unique;
        String rhs = objRight.bookId + objRight.unique;
        return lhs.compareTo(rhs);
    }
}
