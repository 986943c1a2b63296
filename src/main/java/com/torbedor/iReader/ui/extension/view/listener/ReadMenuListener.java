package com.torbedor.iReader.ui.extension.view.listener;

/**
 * Listener type of the reader's menu, kept by the reading screen.
 */
public interface ReadMenuListener {
}
