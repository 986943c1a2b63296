package com.torbedor.iReader.ui.extension.view.listener;

/**
 * Told when the confirm button of a dialog is pressed.
 */
public interface IDefaultConfirmListener {
    public void onClick();
}
