package com.torbedor.iReader.uploadicon;

import com.android.internal.util.Predicate;

class ClearFlagRunnable implements Runnable{
	final UploadIconImageView view;
	
	ClearFlagRunnable(UploadIconImageView view){
		this.view = view;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
    public void run(){
		// Runs as a posted task, so the pending flag clears only after whatever was queued before
		// it.
		view.actionPending = false;
    }
}
