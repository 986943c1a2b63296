/*
 * Watches the root book folder: a newly created subfolder gets its own observer, and a deleted
 * watched subfolder has its observer stopped and removed. Other events, and creations of plain
 * files, go to handleFileEvent with the root path as parent.
 */
package localbook.scan;

import android.os.FileObserver;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 监听本地书籍根目录的创建（CREATE）、写入完成（CLOSE_WRITE）、删除（DELETE）事件<br>
 * 新建的文件夹启动监听，删除的文件夹取消监听。<br>
 */
final class RootDirObserver extends FileObserver {
    final String rootPath;

    RootDirObserver(String path, int mask, String rootPath) {
        super(path, mask);
        this.rootPath = rootPath;
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        // Masking with 0xfff keeps only the event type bits, dropping flags such as the directory
        // flag that would make the equality checks fail.
        int eventAction = 0xfff & event;
        if (TextUtils.isEmpty(path)) {
            LocalBookImporter.log("文件监听，path为空，eventAction=" + eventAction);
            return;
        }

        boolean processed = false;
        // rootPath is joined to the name without a separator, so it is expected to end with one.
        String eventFilePath = rootPath + path;
        if (eventAction == FileObserver.CREATE) {
            // 监听新文件夹
            processed = LocalBookImporter.watchSubDirectory(eventFilePath);
        } else if (eventAction == FileObserver.DELETE && LocalBookImporter.subDirObservers != null
                && LocalBookImporter.subDirObservers.containsKey(eventFilePath)) {
            // 取消特定文件夹的监听
            FileObserver subDirObserver = LocalBookImporter.subDirObservers.get(eventFilePath);
            if (subDirObserver != null) {
                subDirObserver.stopWatching();
            }
            LocalBookImporter.subDirObservers.remove(eventFilePath);
            LocalBookImporter.log("删除：" + eventFilePath + ", 当前监听子文件夹个数：" + LocalBookImporter.subDirObservers.size());
        }

        // A folder deletion is not marked processed, so handleFileEvent also drops the folder's
        // name from the creating set if present.
        if (!processed) {
            // 监听文件事件
            LocalBookImporter.handleFileEvent(rootPath, path, eventAction);
        }
    }
}
