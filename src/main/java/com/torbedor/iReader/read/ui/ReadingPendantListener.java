package com.torbedor.iReader.read.ui;

/**
 * Told by the video popup of the reading page when its video shows, pauses and is dismissed, so
 * the reading pendant can make room for it and come back.
 */
interface ReadingPendantListener {
    void onShow();

    void onChange();

    void onDismiss();
}
