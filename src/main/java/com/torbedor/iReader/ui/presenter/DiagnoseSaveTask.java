/*
 * Saves a screenshot of the network diagnosis scroll view to the photo album and reports the
 * outcome with a toast. captureScreen stores the captured bitmap in a field, doInBackground hands
 * that field to AlbumSaver.saveToAlbum, and onResult turns the returned Boolean into a success or
 * failure message.
 */
package com.torbedor.iReader.ui.presenter;

import android.graphics.Bitmap;
import android.widget.ScrollView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.AlbumSaver;

class DiagnoseSaveTask extends task.BaseTask {
    final NetworkDiagnosePresenter owner;
    final ScrollView scrollView;
    /**
     * Filled by captureScreen and read by saveBitmap, so the capture has to happen before the save
     * or a null bitmap is passed on.
     */
    Bitmap bitmap;

    DiagnoseSaveTask(NetworkDiagnosePresenter presenter, ScrollView view) {
        this.owner = presenter;
        this.scrollView = view;
    }

    @Override
    protected void onResult(Object result, Exception exception) throws Exception {
        this.showSaveResult((Boolean) result, exception);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return this.saveBitmap();
    }

    @Override
    protected void captureScreen() throws Exception {
        this.bitmap = AlbumSaver.captureView(this.scrollView);
    }

    protected Boolean saveBitmap() throws Exception {
        return AlbumSaver.saveToAlbum(APP.getAppContext(), this.bitmap);
    }

    protected void showSaveResult(Boolean saved, Exception exception) throws Exception {
        String message;
        if (saved.booleanValue()) {
            message = APP.getString(R.string.diagnose_save_success);
        } else {
            message = APP.getString(R.string.diagnose_save_fail);
        }

        APP.showToast(message);
    }
}
