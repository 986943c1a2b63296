/*
 * Runnable passed with the avatar menu's camera permission request. When run, it starts the
 * UploadIconUtil photo intent on the listener's activity with request code 186.
 */
package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.uploadicon.UploadIconUtil;

class ResponseCallback implements Runnable
{
    final AvatarMenuItemClickListener clickListener;

    ResponseCallback(AvatarMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run()
    {
        clickListener.activity.startActivityForResult(UploadIconUtil.getPhotoIntent(), 186);
    }
}
