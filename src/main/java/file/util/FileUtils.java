package file.util;

import java.io.File;

/**
 * Deletes folder trees; a deletion in progress stops at the next file once cancelled.
 */
public class FileUtils {

    private volatile boolean mCancelled;

    public void setCancelled(boolean cancelled) {
        mCancelled = cancelled;
    }

    /** Deletes everything in the folder, and the folder itself when deleteSelf is set. */
    public void deleteDir(String path, boolean deleteSelf) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }
        deleteChildren(dir);
        if (deleteSelf && !mCancelled) {
            dir.delete();
        }
    }

    private void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (mCancelled) {
                return;
            }
            if (f.isDirectory()) {
                deleteChildren(f);
            }
            f.delete();
        }
    }
}
