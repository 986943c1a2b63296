package com.torbedor.iReader.voice.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Headset receiver of AudioFocusManager: pulling the headset out pauses playback. */
class MoveClickListener extends BroadcastReceiver {
    final AudioFocusManager owner;

    MoveClickListener(AudioFocusManager manager) {
        owner = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")
                && intent.getIntExtra("state", 0) == 0 && owner.mPlayer.isPlaying()) {
            owner.mPlayer.pause();
        }
    }
}
