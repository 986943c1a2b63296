package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Holds the screen that follows the reader's web popup.
 */
public class WebWindowManager {
    private static final WebWindowManager INSTANCE = new WebWindowManager();

    private WebWindowListener mListener;

    public static WebWindowManager getInstance() {
        return INSTANCE;
    }

    public void setListener(WebWindowListener listener) {
        mListener = listener;
    }
}
