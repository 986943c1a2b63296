/*
 * Resets the download panel if one exists and closes the menu bar window. It then calls
 * onTtsMenuClick in batch state, or startTts otherwise, the same split as ReadMenuBarListener
 * index 35.
 */
package com.torbedor.iReader.read.ui;

class TtsStartTask implements Runnable {
    final BookBrowserFragment fragment;
    
    TtsStartTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        if (fragment.downloadPanel != null) {
            fragment.downloadPanel.reset();
        }
        fragment.mControl.dissmiss(900000000);
        if (fragment.mPresenter != null
                && fragment.mPresenter.isBatchState()) {
            fragment.onTtsMenuClick();
        } else {
            fragment.startTts();
        }
    }
}
