/*
 * Forwards each event in one watched subfolder to handleFileEvent with that folder as parent path,
 * masking off flag bits first; its mask covers only creation and finished writes.
 */
package localbook.scan;

import android.os.FileObserver;
import android.support.annotation.Nullable;

/**
 * 监听某个目录下的文件事件
 */
final class SubDirObserver extends FileObserver {
    final String rootPath;

    SubDirObserver(String path, int mask, String rootPath) {
        super(path, mask);
        this.rootPath = rootPath;
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        int eventAction = 0xfff & event;

        LocalBookImporter.handleFileEvent(rootPath, path, eventAction);
    }
}
