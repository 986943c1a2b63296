/*
 * Sends an uploaded photo's URL and position as a MSG_JS_SHOWPHOTO message, with both values in
 * its Bundle, to the fragment at last index 0. It uses index 1 instead when a LoginFragment holds
 * index 0.
 */
package com.torbedor.iReader.uploadicon;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.account.ui.fragment.LoginFragment;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

final class SendUploadMessageTask implements Runnable{
	final CoverFragmentManager manager;
	final String uploadUrl;
	final int position;
	
	SendUploadMessageTask(CoverFragmentManager manager, String uploadUrl, int position){
		this.manager = manager;
		this.uploadUrl = uploadUrl;
		this.position = position;
	}
	
	@Override
    public void run(){
		if (manager == null) {
    	  return;
        }
		
		int index = 0;
		// When a LoginFragment is at last index 0, the target moves to index 1.
		if (manager.getFragmentByLastIndex(0) instanceof LoginFragment) {
			index = 1;
		}
        // Returns without sending anything if the target fragment or its handler is missing.
        if (manager.getFragmentByLastIndex(index) == null || manager.getFragmentByLastIndex(index).getHandler() == null) {
      	  return;
        }
        
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putString("uploadUrl", uploadUrl);
        data.putInt("position", position);
        message.what = MSG.MSG_JS_SHOWPHOTO;
        message.setData(data);
        manager.getFragmentByLastIndex(index).getHandler().sendMessage(message);
    }
}
