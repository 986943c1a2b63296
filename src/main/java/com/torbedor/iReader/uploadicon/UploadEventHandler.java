/*
 * Turns upload events into messages on the activity's handler and hides the progress dialog first.
 */
package com.torbedor.iReader.uploadicon;

import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.ui.ActivityBase;

import download2.UploadEventListener;

final class UploadEventHandler implements UploadEventListener{
	final ActivityBase activity;
	
	UploadEventHandler(ActivityBase activity){
		this.activity = activity;
	}
	
	@Override
    public void onUploadEvent(int flag, Object obj){
		switch (flag) {
        // Event 5 posts MSG_UPLOAD_SUCCESS with the string form of the result as obj, so obj must
        // not be null.
        case 5:
        	APP.hideProgressDialog();
        	
            Message msg = new Message();
            msg.what = MSG.MSG_UPLOAD_SUCCESS;
            msg.obj = obj.toString();
            activity.getHandler().sendMessage(msg);
            break;

        // Event 0 posts MSG_UPLOAD_ERROR. Any other flag is ignored, and the dialog stays up.
        case 0:
        	APP.hideProgressDialog();
        	
            activity.getHandler().sendEmptyMessage(MSG.MSG_UPLOAD_ERROR);
            break;

        default:
            break;
        }
    }
}
