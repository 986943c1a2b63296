/*
 * Handles a tap on a font row. A row of type 4096 is applied by name at once; otherwise the
 * download status decides. Status 5 is ignored, and status 4 applies the saved file unless it is
 * already the current font. Any other status logs an event and toggles the download through
 * FileDownloadManager once the font directory exists. Each applied or already-in-use font is
 * logged with its name.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.FILE;

class FontItemClickListener implements View.OnClickListener {

    final ActivityAllFont.FontItemHolder holder;

    FontItemClickListener(ActivityAllFont.FontItemHolder fontItemHolder) {
        this.holder = fontItemHolder;
    }

    @Override
    public void onClick(View v) {
        // A holder with no bound item ignores taps.
        if (holder.item == null) return;
        if (holder.item.type == 4096) {
            holder.activity.applyFont(holder.item.name, holder.pageType);
            ArrayMap<String, String> property = new ArrayMap<String, String>();
            property.put("val", holder.item.name);
            BEvent.event("use_font", property);
            return;
        }
        if (holder.item.downloadInfo.status == 5)
            return;
        final String savePath = holder.item.downloadInfo.filePath;
        if (holder.item.downloadInfo.status == 4) {
            if (holder.isCurrentFont(holder.item, holder.pageType)) {
                ArrayMap<String, String> property = new ArrayMap<String, String>();
                property.put("val", holder.item.name);
                BEvent.event("font_in_use", property);
            } else {
                holder.applyFontFromPath(savePath, holder.pageType);
                ArrayMap<String, String> property = new ArrayMap<String, String>();
                property.put("val", holder.item.name);
                BEvent.event("use_font", property);
            }
            return;
        }

        // The event is chosen before changeStatus flips the status: status 0 logs down_font, 1
        // logs suspend_down_font, and others log continue_down_font.
        if (holder.item.downloadInfo.status == 0 || holder.item.downloadInfo
                .status == 4) {
            BEvent.event("down_font", holder.item.name);
        } else if (holder.item.downloadInfo.status == 1) {
            BEvent.event("suspend_down_font", holder.item.name);
        } else {
            // 继续下载
            BEvent.event("continue_down_font", holder.item.name);
        }

        // The directory is created and then checked, so a failed create shows a toast and leaves
        // the download untouched.
        FILE.createDir(PATH.getFontDir());
        if (FILE.isDirExist(PATH.getFontDir())) {
            final FileDownloadManager mgr = FileDownloadManager.getInstance();
            mgr.changeStatus(savePath);
        } else {
            APP.showToast(holder.activity.getString(R.string.create_folder_fail));
        }
    }
}
