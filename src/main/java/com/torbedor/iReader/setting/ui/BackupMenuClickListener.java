/*
 * Handles a choice from the bookshelf backup and restore bottom menu built by
 * EinkSettingPresenter.showBackupMenu. Id 1 starts a cloud backup and id 2 a restore. The first
 * time each is chosen, a tip dialog is shown instead and a stored flag is set, so later choices
 * act at once. Any other id, such as the cancel item 4, only closes the menu.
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

class BackupMenuClickListener implements OnZYItemClickListener {
	final EinkSettingPresenter presenter;
	final BottomMenuDialogHelper menuHelper;

	BackupMenuClickListener(EinkSettingPresenter presenter, BottomMenuDialogHelper menuHelper) {
		this.presenter = presenter;
		this.menuHelper = menuHelper;
	}

	public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
		this.menuHelper.dismissDialog();
		// The ids are the keys EinkSettingPresenter puts into the menu map: 1 is backup and 2 is
		// restore.
		switch ((int) id) {
			case 1:
				if (!SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_TIP", false)) {
					String title = APP.getString(R.string.setting_shelf_data_backup);
					String content = APP.getString(R.string.bookshelf_sync_tip_content);
					int buttons = R.array.shelf_sync_tip;
					APP.showDialog(title, content, buttons, new EinkBackupTipListener(this), null);
					// The flag is set as soon as the tip is shown, whatever button is then
					// pressed, so the tip appears once. The backup itself runs only if
					// EinkBackupTipListener gets event 11.
					SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_TIP", true);
					return;
				}

				BookshelfCloudSync.startSync(false);
				return;
			case 2:
				if (!SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_RESTORE_TIP", false)) {
					String title = APP.getString(R.string.setting_shelf_data_restore);
					String content = APP.getString(R.string.bookshelf_sync_restore_content);
					int buttons = R.array.shelf_sync_tip;
					APP.showDialog(title, content, buttons, new EinkRestoreTipListener(this), null);
					SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_RESTORE_TIP", true);
					return;
				}

				BookshelfCloudSync.checkAndDownload(false);
				return;
		}
	}
}
