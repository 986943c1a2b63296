/*
 * AbsCommonWindow calls onShow from show, and calls onHide from hide when it runs without
 * animation.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface OnVisibilityListener {
    void onShow();

    void onHide();
}
