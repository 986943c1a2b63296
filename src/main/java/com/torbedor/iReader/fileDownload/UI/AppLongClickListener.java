/*
 * Handles a long press on a download row: logs a press_app event with the app name and the
 * position label, then asks the activity to show the item menu for that file.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class AppLongClickListener implements View.OnLongClickListener {
    final ActivityDownload.DownloadItemHolder holder;

    AppLongClickListener(ActivityDownload.DownloadItemHolder downloadItemHolder) {
        this.holder = downloadItemHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        ArrayMap<String, String> event = new ArrayMap<String, String>();
        event.put("app_name", holder.downloadFile.name);
        event.put("pos", "\u4e0b\u8f7d\u7ba1\u7406/\u6e38\u620f\u4e2d\u5fc3");
        BEvent.event("press_app", event);

        holder.activity.showItemMenu(holder.downloadFile);
        // Returning true consumes the long press, so the view does not also run its click
        // handling.
        return true;
    }
}
