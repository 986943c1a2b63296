/*
 * Handles a choice in a plugin task's list dialog: the dialog helper is updated for the tapped
 * position on every choice, and only an item whose id is 5 deletes the task given at construction.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class PluginInstallItemClickListener implements OnZYItemClickListener {
    final ActivityPluginBase activity;
    final DownloadTask task;

    PluginInstallItemClickListener(ActivityPluginBase pluginBase, DownloadTask task) {
        this.activity = pluginBase;
        this.task = task;
    }

    @Override
    public void onItemClick(ZYDialog zyDialog, AdapterView<?> parent, View view, int position, long id) {
        this.activity.mListDialogHelper.updateView(position);
        if ((int) id == 5) {
            this.activity.onDeleteItem(task);
        }
    }
}
