/*
 * Runnable that starts the photo picker intent from the web fragment, so the result is delivered
 * to that fragment's onActivityResult.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.uploadicon.UploadIconUtil;

class PhotoPickTask implements Runnable {

    final WebFragment fragment;

    PhotoPickTask(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void run() {
        // 186: request code for the photo picker result
        fragment.startActivityForResult(UploadIconUtil.getPhotoIntent(), 186);
    }
}
