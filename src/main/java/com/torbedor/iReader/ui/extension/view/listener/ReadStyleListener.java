package com.torbedor.iReader.ui.extension.view.listener;

/**
 * Listener type of the reader's style panel, kept by the reading screen.
 */
public interface ReadStyleListener {
}
