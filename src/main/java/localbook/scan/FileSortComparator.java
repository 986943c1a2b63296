/*
 * Orders files before directories, and within each kind sorts by name in descending order.
 */
package localbook.scan;

import java.io.File;
import java.util.Comparator;

/**
 * 文件排在目录前面<br>
 * 同类按文件名降序
 */
final class FileSortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        return this.compareFiles(f1, f2);
    }

    public int compareFiles(File file1, File file2) {

        if (file1.isDirectory() && file2.isFile()) {
            return 1;
        } else if (file1.isFile() && file2.isDirectory()) {
            return -1;
        }

        // Names are compared second against first, so "b.txt" sorts before "a.txt".
        String aw = file2.getName();
        String bw = file1.getName();
        return aw.compareTo(bw);
    }
}
