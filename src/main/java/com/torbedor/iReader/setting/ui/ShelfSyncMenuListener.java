/*
 * Handles the bookshelf backup and restore bottom menu: it closes the menu, then acts on the row
 * id, 1 for backup and 2 for restore. The first time each action is chosen, a tip dialog is shown
 * instead and a flag for that action is stored; the tip's footer listener starts the action. After
 * that, the action starts directly.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BottomMenuDialogHelper;

import app.cloudsync.BookshelfCloudSync;

/**
 * 书架数据同步菜单点击
 *
 */
class ShelfSyncMenuListener implements OnZYItemClickListener {

    final SettingPresenter presenter;
    final BottomMenuDialogHelper helper;

    ShelfSyncMenuListener(SettingPresenter settingPresenter, BottomMenuDialogHelper menuDialogHelper) {
        presenter = settingPresenter;
        helper = menuDialogHelper;
    }

    @Override
    public void onItemClick(ZYDialog zyDialog, AdapterView<?> parent, View view, int position, long id) {
        // The menu is closed first for every id, including unknown ones, which then do nothing.
        helper.dismissDialog();
        // Dispatch uses the row id, not the position, so moving menu rows does not change their
        // action as long as the ids stay.
        switch ((int) id) {
            // 数据备份
            case 1:
                if (!SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_TIP", false)) {
                    APP.showDialog(APP.getString(R.string.setting_shelf_data_backup),
                            APP.getString(R.string.bookshelf_sync_tip_content),
                            R.array.shelf_sync_tip,
                            new BackupTipListener(this),
                            null);
                    // The flag is stored when the tip is shown, not when it is confirmed. So if
                    // the tip is closed without event 11, the next choice starts the backup with
                    // no tip.
                    SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_TIP", true);
                } else {
                    BookshelfCloudSync.startSync(false);
                }
                break;
            // 数据恢复
            case 2:
                // Restore has its own flag, so having seen the backup tip does not skip the
                // restore tip.
                if (!SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_RESTORE_TIP", false)) {
                    APP.showDialog(APP.getString(R.string.setting_shelf_data_restore),
                            APP.getString(R.string.bookshelf_sync_restore_content),
                            R.array.shelf_sync_tip,
                            new RestoreTipListener(this),
                            null);
                    SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_RESTORE_TIP", true);
                } else {
                    BookshelfCloudSync.checkAndDownload(false);
                }
                break;
            default:
                break;
        }
    }
}
