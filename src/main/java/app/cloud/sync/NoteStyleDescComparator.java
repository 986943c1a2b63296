/*
 * Orders IdeaItem entries by style in descending order.
 */
package app.cloud.sync;

import com.torbedor.iReader.idea.bean.IdeaItem;

import java.util.Comparator;

final class NoteStyleDescComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareNoteStyleDesc((IdeaItem) lhs, (IdeaItem) rhs);
    }

    public int compareNoteStyleDesc(IdeaItem objLeft, IdeaItem objRight) {
        long left = objLeft.style;
        long right = objRight.style;
        // Example: style 4 against 2 gives -1, so the larger style sorts first.
        return (left == right ? 0 : ((left - right) > 0 ? -1 : 1));
    }

}
