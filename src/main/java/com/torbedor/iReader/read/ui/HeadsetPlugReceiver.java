package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the book's video when the headset is unplugged. The broadcast that arrives right after
 * registering only reports the current state and is skipped.
 */
class HeadsetPlugReceiver extends BroadcastReceiver {
    final VideoShowHideListener listener;

    HeadsetPlugReceiver(VideoShowHideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BookVideoView owner = listener.owner;
        if (!owner.headsetReceiverActive) {
            owner.headsetReceiverActive = true;
            return;
        }
        if (intent != null && intent.getIntExtra("state", 0) == 0) {
            owner.pausePlayback();
        }
    }
}
