package com.torbedor.iReader.ui.presenter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;

/**
 * Starts, pauses and resumes the download of the skin shown on the theme detail page. Skins are
 * the download manager's type 2 files, found by name.
 */
public class ThemeDetailPresenter extends FragmentPresenter<ThemeDetailFragment> {

    private static final int TYPE_SKIN = 2;

    public ThemeDetailPresenter(ThemeDetailFragment view) {
        super(view);
    }

    private DownloadTask findSkin(String name) {
        if (name == null) {
            return null;
        }
        for (DownloadTask task : FileDownloadManager.getInstance().getFilePropertys(TYPE_SKIN)) {
            if (name.equals(task.name)) {
                return task;
            }
        }
        return null;
    }

    /** Starts the download again, from scratch or after an error. */
    public void downloadSkin(String name) {
        DownloadTask task = findSkin(name);
        if (task == null) {
            return;
        }
        FileDownloadManager.getInstance().add(task);
        FileDownloadManager.getInstance().start(task.getFilePath());
    }

    public void pauseSkinDownload(String name, int status) {
        DownloadTask task = findSkin(name);
        if (task != null && (status == DownloadTask.STATE_DOWNLOADING || status == DownloadTask.STATE_WAITTING)) {
            FileDownloadManager.getInstance().pause(task.getFilePath());
        }
    }

    /** Resumes a paused download, unless there is no network. */
    public void checkNetWorkAndThemeDownload(String name, int status) {
        if (Device.getCurrentNetType() == -1) {
            APP.showToast(R.string.network_general_error);
            return;
        }
        DownloadTask task = findSkin(name);
        if (task != null && status == DownloadTask.STATE_PAUSEED) {
            FileDownloadManager.getInstance().start(task.getFilePath());
        }
    }
}
