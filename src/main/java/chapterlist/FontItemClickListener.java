/*
 * Decides what a tap on a font row does from the row's DownloadTask. Type 4096 entries are
 * switched to by name without any download. A downloaded file is applied unless it is already in
 * use. Any other state records an analytics event and asks FileDownloadManager to change the
 * download's status, which needs a network connection and an existing font directory. The holder's
 * font and position are read at click time, so they reflect the latest bind.
 */
package chapterlist;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;

class FontItemClickListener implements View.OnClickListener {
    final FontListAdapter.FontViewHolder holder;

    FontItemClickListener(FontListAdapter.FontViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (null == holder.font) {
            return;
        }
        // Type 4096 returns before the network check, so these entries can be chosen offline.
        if (holder.font.type == 4096) {
            if (holder.getAdapter().itemClickListener instanceof FontListAdapter.OnFontChangeListener) {
                ((FontListAdapter.OnFontChangeListener) holder.getAdapter().itemClickListener).onChangeFontName(holder.font.name, holder.position);
            }
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("val", holder.font.name);
            BEvent.event("use_font", map);
            return;
        }
        if (PluginRely.isNetInvalid()) {
            APP.showToast(R.string.network_general_error);
            return;
        }
        // Status 5 taps do nothing, and no event is recorded.
        if (holder.font.downloadInfo.status == 5) {
            return;
        }
        String path = holder.font.downloadInfo.filePath;
        if (holder.font.downloadInfo.status == 4) {
            // 已经下载完成
            if (holder.isInUse(holder.font, holder.position)) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", holder.font.name);
                BEvent.event("font_in_use", map);
            } else {

                holder.applyFontFile(path, holder.position);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", holder.font.name);
                BEvent.event("use_font", map);
            }
            return;
        }

        if (holder.font.downloadInfo.status == 0
                || holder.font.downloadInfo.status == 4) {
            BEvent.event("down_font", holder.font.name);
        } else if (holder.font.downloadInfo.status == 1) {
            BEvent.event("suspend_down_font", holder.font.name);
        } else {
            BEvent.event("continue_down_font", holder.font.name);
        }

        // 开始下载
        if (holder.font.downloadInfo.status == 1) {
            return; // 立即返回
        }

        // The directory is created first and then checked, because FILE.createDir reports no
        // result here. If it still does not exist, a toast is shown instead of starting the
        // transfer.
        FILE.createDir(PATH.getFontDir());
        if (!FILE.isDirExist(PATH.getFontDir())) {
            APP.showToast(R.string.create_folder_fail);
            return;
        }
        FileDownloadManager.getInstance().changeStatus(path);

    }

}
