package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Hears a dialog's footer buttons: 1 for the left button (and a cancel), 11 for the right one,
 * 12 and 13 for the three-button footer's right and middle ones.
 */
public interface IDefaultFooterListener {
    void onEvent(int what, Object param);
}
