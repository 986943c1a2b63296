/*
 * Pauses the owning AudioPlayer when a headset is unplugged or a phone call is placed or changes
 * state; it handles the three actions that AudioPlayer.play registers for.
 */
package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class AudioReceiver extends BroadcastReceiver {
    final AudioPlayer owner;

    AudioReceiver(AudioPlayer audioPlayer) {
        this.owner = audioPlayer;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Null intents and empty actions are ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("android.intent.action.HEADSET_PLUG")) {
                    // the first sticky headset broadcast arrives on registration and is skipped
                    if (!this.owner.headsetInitialized) {
                        this.owner.headsetInitialized = true;
                        return;
                    }
                    // State 0 means unplugged; plugging in (1) or a missing extra (-1) leaves
                    // playback alone.
                    int intExtra = intent.getIntExtra("state", -1);
                    intent.getStringExtra("name");
                    if (intExtra == 0) {
                        this.owner.pause();
                    }
                } else if (action.equals("android.intent.action.NEW_OUTGOING_CALL") || action.equals("android.intent.action.PHONE_STATE")) {
                    // Any phone-state change pauses, including a call ending, and resuming is left
                    // to the user.
                    this.owner.pause();
                }
            }
        }
    }
}
