/*
 * Orders NoteBookInfo entries by updateTime, newest first.
 */
package app.cloud.sync;

import com.torbedor.iReader.cloud3.vo.NoteBookInfo;

import java.util.Comparator;

final class CloudItemDescComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareCloudItemDesc((NoteBookInfo) lhs, (NoteBookInfo) rhs);
    }

    public int compareCloudItemDesc(NoteBookInfo objLeft, NoteBookInfo objRight) {
        long left = objLeft.updateTime;
        long right = objRight.updateTime;
        // Example: updateTime 500 against 300 gives -1, so the later update sorts ahead; equal
        // times give 0.
        return (left == right ? 0 : ((left - right) > 0 ? -1 : 1));
    }

}
