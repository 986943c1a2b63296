package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Follows the reader's web popup showing and hiding.
 */
public interface WebWindowListener extends OnVisibilityListener {
}
