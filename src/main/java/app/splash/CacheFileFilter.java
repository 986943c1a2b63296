/*
 * Used by cleanCache; it accepts every plain file and records the oldest and newest modification
 * times into the shared two-element range array. As a side effect it deletes subdirectories.
 */
package app.splash;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileFilter;

class CacheFileFilter implements FileFilter {

    final long[] range;

    CacheFileFilter(long[] minmax) {
        range = minmax;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            // 子目录直接删除
            FILE.deleteDirectorySafe(file);
            return false;
        }

        long time = file.lastModified();

        // A zero in range[0] means no file has been seen yet, so the first file sets both ends.
        if (range[0] == 0) {
            range[0] = time;
            range[1] = time;
        } else if (time < range[0]) {
            range[0] = time;
        } else if (time > range[1]) {
            range[1] = time;
        }
        return true;
    }
}
