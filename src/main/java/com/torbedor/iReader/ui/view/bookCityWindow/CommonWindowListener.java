package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Follows a reader's popup window: closed, or a link in it clicked.
 */
public interface CommonWindowListener extends OnCloseListener, OnUrlClickListener {
}
