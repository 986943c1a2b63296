/*
 * Opens a theme's detail page when a skin item is tapped, unless the app is in multi-window mode,
 * where it only shows a toast. The page is a ThemeDetailFragment fed a bundle with the theme name,
 * its preview image URLs and, when present, the downloaded file path. The fragment is stored on
 * the activity and started through the cover fragment manager, then a click event for the theme is
 * logged.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.ThemeListAdapter;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;

import java.util.ArrayList;

class SkinItemClickListener implements ThemeListAdapter.OnItemClickListener {

    final ActivitySkin activity;

    SkinItemClickListener(ActivitySkin activitySkin) {
        this.activity = activitySkin;
    }

    @Override
    public void onItemClick(View view, int position, DownloadTask task) {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
        } else {
            Bundle bundle = new Bundle();
            // The tapped position is passed along with the raw previewImages value to build the
            // URL list.
            ArrayList<String> urlList = activity.parsePreviewImages(task.previewImages,
                    position);
            bundle.putString("title", task.name);
            bundle.putStringArrayList("url", urlList);
            // Tasks without downloadInfo get no filePath entry in the bundle.
            if (task.downloadInfo != null) {
                bundle.putString("filePath", task.downloadInfo.filePath);
            }
            activity.themeDetailFragment = ThemeDetailFragment
                    .newInstance(bundle);
            activity.getCoverFragmentManager().startFragment(
                    activity.themeDetailFragment);

            ArrayMap<String, String> eventMap = new ArrayMap<String, String>();
            eventMap.put("page_type", "theme_setting");
            eventMap.put("page_name", "\u4e3b\u9898\u8bbe\u7f6e");
            eventMap.put("cli_res_type", "theme");
            eventMap.put("cli_res_name", task.name);
            BEvent.clickEvent(eventMap, true, null);
        }
    }
}
