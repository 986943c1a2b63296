package com.torbedor.iReader.ui.extension.dialog;

/**
 * Told which button closed a dialog: id 1 for a footer button (state true for the confirm one,
 * state2 0 for it and 1 otherwise), id 2 for any other way out; data is the caller's object.
 */
public interface ListenerDialogEvent {
    public void onEvent(int id, boolean state, Object data, int state2);
}
