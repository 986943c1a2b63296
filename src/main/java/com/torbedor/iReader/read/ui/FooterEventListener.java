/*
 * Routes a footer dialog event to the video view: event 11 starts playback of the stored URI, and
 * every other event stops playback.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FooterEventListener implements IDefaultFooterListener {
    final BookVideoView owner;
    final String playUri;

    FooterEventListener(BookVideoView popupController, String playUri) {
        this.owner = popupController;
        this.playUri = playUri;
    }

    @Override // com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener
    public void onEvent(int what, Object param) {
        if (what == 11) {
            this.owner.startPlayback(this.playUri);
        } else {
            this.owner.stopPlayback();
        }
    }
}
