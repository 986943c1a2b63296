/*
 * Handles a choice in the avatar menu dialog of ActivityOnlineBase. It first tells the activity's
 * list dialog helper which row was picked, then acts on the item id. Id 1 asks for camera
 * permission and passes a ResponseCallback that launches the photo intent with request code 186.
 * Id 2 opens ActivityUploadIcon for request code 187, and id 3 opens the avatar frame page through
 * PluginRouter.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.permission.PermissionUtils;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.uploadicon.ActivityUploadIcon;

class AvatarMenuItemClickListener implements OnZYItemClickListener
{
    final ActivityOnlineBase activity;
    final int menuIndex;

    AvatarMenuItemClickListener(ActivityOnlineBase activity, int menuIndex) {
        this.activity = activity;
        this.menuIndex = menuIndex;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> adapterView, View view, int pos, long menuId)
    {
        activity.mListDialogHelper.updateView(pos);
        // The dialog row is updated before this switch, so an id outside 1 to 3 still updates the
        // row but triggers nothing else.
        switch ((int) menuId) {
        case 1:
            String scene = "";
            // Picks the scene string sent with the permission request: menuIndex 1 gives "7", 2
            // gives "6", and any other value leaves it empty.
            if (menuIndex == 1) {
                scene = "7";
            } else if (menuIndex == 2) {
                scene = "6";
            }
            PermissionUtils.requestCameraPermissionWithMessage(scene, new ResponseCallback(this));
            break;
        case 2:
            Intent intent = new Intent(activity, ActivityUploadIcon.class);
            activity.startActivityForResult(intent, 187);
            break;
        case 3:
            Bundle bundle = new Bundle();
            bundle.putBoolean("hideRightIcon", true);
            String url = URL.appendURLParamNoSign(URL.URL_AVATAR_FRAME_INDEX);
            PluginRouter.openUrl(activity, Util.pinUrlParam(url, ""), null);
        }
    }
}
