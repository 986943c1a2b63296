/*
 * Base activity for plugin and download list screens. It sets a default list layout, reads a
 * "downloads" string array from the starting intent, and routes download-progress messages to the
 * subclass. Message 99999 carrying a DownloadTask goes to onDownloadChanged. Item menus show a
 * cancel dialog or a delete/uninstall dialog, chosen by the task's status and file type.
 * onDeleteItem and onCancelItem are empty hooks here, and subclasses override them.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileListLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.Map;

public abstract class ActivityPluginBase extends ActivityBase {
    protected ListView listView;
    protected String[] downloads;
    protected FileListLoader adapter;
    protected float density;
    private View skinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default content view. A subclass that sets its own layout afterwards must call
        // initMenuBarHeights again.
        clearCurrentActivity();
    }

    protected void clearCurrentActivity() {
        setContentView(R.layout.plugin_list_manager);
        skinView = findViewById(R.id.themell_skin_and_font);

        density = DeviceInfor.displayDensity(getApplicationContext());

        Intent data = getIntent();
        if (data != null) {
            // Stays null when the intent has no "downloads" extra.
            downloads = data.getStringArrayExtra("downloads");
        }

        initMenuBarHeights();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        int msgId = msg.what;
        switch (msgId) {
            // Message 99999 is consumed whenever it arrives, even with a null obj. Every other
            // message goes to the superclass handler.
            case 99999:
                ret = true;
                if (msg.obj != null) {
                    DownloadTask behavior = (DownloadTask) msg.obj;
                    onDownloadChanged(behavior);
                }
                break;
            default:
                break;
        }

        if (ret) {
            return true;
        } else {
            return super.handleMessage(msg);
        }
    }

    @Override
    public void assembleToolbar() {
        mToolbar.onThemeChanged(true);
    }

    protected View.OnClickListener menuClickListener = new PluginCloseListener(this);

    protected void initMenuBarHeights() {
        listView = (ListView) findViewById(R.id.plugin_main_list);
    }

    protected void setToolbarTitle(String text) {
        mToolbar.setTitle(text);
    }

    public abstract void onDownloadChanged(DownloadTask file);

    protected void onDeleteItem(DownloadTask downloadFile) {
    }

    protected void onCancelItem(DownloadTask downloadFile) {
    }

    protected void showItemMenu(DownloadTask downloadFile) {
        if (downloadFile == null)
            return;

        // Any status other than 4 gets the cancel menu; status 4 gets the delete menu.
        if (downloadFile.downloadInfo.status != 4) {
            showCancelDialog(downloadFile);
        } else {
            showDeleteDialog(downloadFile);
        }
    }

    /**
     * 显示删除文件或卸载插件的选项菜单
     */
    void showDeleteDialog(DownloadTask data) {
        Map<Integer, String> items = new ArrayMap<Integer, String>();

        // Only fileType 6 and 17 add an entry, both under key 5, with a delete-file or an
        // uninstall label. Other types show the dialog with an empty map.
        switch (data.fileType) {
            case 6:
                items.put(5,
                        APP.getString(R.string.market_delete_file));
                break;

            case 17:
                items.put(5,
                        APP.getString(R.string.plugin_uninstall));
                break;

            default:
                break;
        }

        mListDialogHelper = new ListDialogHelper(this, items);
        PluginInstallItemClickListener listener = new PluginInstallItemClickListener(
                this, data);
        mListDialogHelper.buildDialogSys(this, listener).show();
    }

    private void showCancelDialog(DownloadTask data) {
        Map<Integer, String> items = new ArrayMap<Integer, String>();
        // The cancel menu has a single entry under key 6.
        items.put(6,
                APP.getString(R.string.cancel_download));

        mListDialogHelper = new ListDialogHelper(this, items);
        PluginInstalledItemClickListener listener = new PluginInstalledItemClickListener(
                this, data);
        mListDialogHelper.buildDialogSys(this, listener).show();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide transition is applied right after finishing, so it replaces the default exit
        // animation.
        Util.overridePendingTransition(
                ActivityPluginBase.this,
                R.anim.push_right_in,
                R.anim.push_right_out);
    }

}
