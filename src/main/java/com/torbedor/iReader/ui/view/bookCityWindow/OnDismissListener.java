/*
 * CommonWindow calls onDismiss on close taps and on outside touches.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface OnDismissListener {

    void onDismiss();
}
