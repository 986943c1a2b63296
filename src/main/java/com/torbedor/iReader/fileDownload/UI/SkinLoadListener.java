/*
 * Handles the result of loading the skin list. Status 0 shows a network error toast; status 5
 * shows a list-end toast and displays the skins built from the loaded tasks. Both of these hide
 * the progress dialog.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileListLoader;

import java.util.ArrayList;

class SkinLoadListener implements FileListLoader.LoadListener {

    final ActivitySkin activity;

    SkinLoadListener(ActivitySkin activitySkin) {
        this.activity = activitySkin;
    }

    @Override
    public void onLoadFinish(int status, ArrayList<DownloadTask> arrayList) {
        switch (status) {
            case 0:
                APP.showToast(R.string.network_general_error);
                APP.hideProgressDialog();
                return;
            case 5:
                APP.showToast(R.string.theme_list_over);
                ArrayList list = activity.buildSkinList(arrayList);
                activity.showSkins(false, list);
                APP.hideProgressDialog();
                return;
            // Any other status leaves the progress dialog showing and the list unchanged.
            default:
                break;
        }
    }
}
