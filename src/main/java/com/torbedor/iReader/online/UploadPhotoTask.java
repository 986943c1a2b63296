/*
 * Runnable handed to the camera permission request by AvatarMenuItemListener; it starts the photo
 * intent through the owner's helper with request code 186.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.uploadicon.UploadIconUtil;

class UploadPhotoTask implements Runnable {
    
    final AvatarMenuItemListener owner;
    
    UploadPhotoTask(AvatarMenuItemListener menuItemListener) {
        owner = menuItemListener;
    }
    
    @Override
    public void run() {
        owner.helper.startActivityForResultSafe(UploadIconUtil.getPhotoIntent(), 186);
    }
}
