package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns the headset's media buttons into the app broadcasts the reader's text-to-speech listens
 * to: play/pause, next and previous. Only the release of a key counts.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = "com.torbedor.iReader.mediabutton.playmedia";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "com.torbedor.iReader.mediabutton.nextmedia";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "com.torbedor.iReader.mediabutton.prevmedia";
                break;
            default:
                return;
        }
        context.sendBroadcast(new Intent(action));
    }
}
