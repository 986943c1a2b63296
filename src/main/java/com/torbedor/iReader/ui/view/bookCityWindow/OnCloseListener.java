/*
 * Callback interface with a single argument-free method, onClose.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface OnCloseListener {
	void onClose();
}
