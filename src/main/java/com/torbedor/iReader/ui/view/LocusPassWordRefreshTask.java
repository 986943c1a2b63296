/*
 * Timer task that clears the view's locus, then uses postInvalidate because Timer runs tasks off
 * the UI thread.
 */
package com.torbedor.iReader.ui.view;

import java.util.TimerTask;

class LocusPassWordRefreshTask extends TimerTask {
	
	final  LocusPassWordView view;
	
	LocusPassWordRefreshTask(LocusPassWordView view){
		this.view= view;
	}
	
	public void run() {
		view.clearLocus();
		
		view.postInvalidate();
	}

}
