/*
 * Close-button handler that asks the window's dismissListener to dismiss it, and does nothing when
 * no listener is set.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

class CommonWindowCloseListener implements View.OnClickListener
{
	final CommonWindow	window;
	
	CommonWindowCloseListener(CommonWindow window){
		this.window = window;
	}

	public void onClick(View view) {
		if (window.dismissListener != null) {
	        window.dismissListener.onDismiss();
	    }
	}
	
}
