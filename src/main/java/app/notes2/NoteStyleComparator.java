/*
 * Orders highlights by style, largest first, returning only the sign of the difference. For styles
 * 10 and 20, compare returns 1, placing the 10 after the 20.
 */
package app.notes2;

import com.torbedor.iReader.idea.bean.IdeaItem;

import java.util.Comparator;

class NoteStyleComparator implements Comparator {
    final NoteListDialog dialog;

    NoteStyleComparator(NoteListDialog dialog) {
        this.dialog = dialog;
    }

    public int compareStyle(IdeaItem o1, IdeaItem o2) {
        float diff = o2.style - o1.style;
        return (diff > 0) ? 1 : ((diff < 0) ? -1 : 0);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareStyle((IdeaItem) o1, (IdeaItem) o2);
    }


}
