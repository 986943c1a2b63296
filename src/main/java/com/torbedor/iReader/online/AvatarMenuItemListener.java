/*
 * Handles taps in the avatar menu dialog by switching on the item id. One item asks for camera
 * permission and then starts a photo capture through UploadPhotoTask. Another opens
 * ActivityUploadIcon for a result, and a third opens the avatar frame page through PluginRouter.
 * The menu type given at construction only picks the string sent with the camera permission
 * request.
 */
package com.torbedor.iReader.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.uploadicon.ActivityUploadIcon;

import app.permission.PermissionUtils;

class AvatarMenuItemListener implements OnZYItemClickListener {
    
    final OnlineHelper helper;
    final int type;
    
    AvatarMenuItemListener(OnlineHelper onlineHelper, int menuType) {
        helper = onlineHelper;
        type = menuType;
    }
    
    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> adapterView, View view, int position,
            long id) {
        // The dialog helper's view is updated with the tapped position before any action runs,
        // whatever the id.
        helper.dialogHelper.updateView(position);
        Intent intent;
        // The switch uses the item id, not the position, so the order of the items does not decide
        // which action runs.
        switch ((int) id) {
            case 1: {
                // For a menu type other than 1 or 2, the string stays empty.
                String typeStr = "";
                if (type == 1) {
                    typeStr = "7";
                } else if (type == 2) {
                    typeStr = "6";
                }
                // UploadPhotoTask holds this listener so that, when the permission flow runs it,
                // it can reach the helper.
                PermissionUtils.requestCameraPermissionWithMessage(typeStr,new UploadPhotoTask(this));
                break;
            }
            case 2:
                intent = new Intent(helper.getActivity(), ActivityUploadIcon.class);
                helper.startActivityForResultSafe(intent, 187);
                break;
            case 3: // 头像框换肤
                Bundle bundle = new Bundle();
                bundle.putBoolean("hideRightIcon", true);
                PluginRouter.openUrl(helper.getActivity(), Util.pinUrlParam(URL.appendURLParamNoSign(URL.URL_AVATAR_FRAME_INDEX), ""),bundle);
                break;
            default:
                break;
        }
    }
}
