/*
 * Handles a choice in the list dialog for a plugin task: every tap updates the dialog helper's
 * view at that position, and only the item with id 6 cancels the stored task through the activity.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class PluginInstalledItemClickListener implements OnZYItemClickListener {

    final DownloadTask task;
    final ActivityPluginBase activity;

    PluginInstalledItemClickListener(ActivityPluginBase pluginBase, DownloadTask task) {
        this.activity = pluginBase;
        this.task = task;
    }

    @Override
    public void onItemClick(ZYDialog zyDialog, AdapterView<?> parent, View view, int position, long id) {
        this.activity.mListDialogHelper.updateView(position);
        if ((int) id == 6) {
            this.activity.onCancelItem(task);
        }
    }
}
