/*
 * Title click handler with an empty onClick, so title taps are consumed without effect.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

class CommonWindowTitleClickListener implements View.OnClickListener
{
	final CommonWindow	window;
	
	CommonWindowTitleClickListener(CommonWindow window){
		this.window = window;
	}

	public void onClick(View view) {
	}
	
}
