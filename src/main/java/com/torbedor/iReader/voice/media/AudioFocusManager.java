/*
 * Pauses and resumes an IFocusPlayer around outside audio events. It requests and abandons audio
 * focus for the music stream, watches the phone call state, and registers a headset plug receiver
 * on the application context. The constructor registers the headset receiver, so onDestroy must
 * run later to unregister it. WifiDialogTask handles focus changes and MoveClickListener handles
 * headset events, and each is given this manager.
 */
package com.torbedor.iReader.voice.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torbedor.iReader.app.IreaderApplication;

public class AudioFocusManager {
    IFocusPlayer mPlayer;
    private AudioManager mAudioManager;

    AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new WifiDialogTask(this);

    public AudioFocusManager(IFocusPlayer player) {
        this.mPlayer = player;

        mAudioManager = (AudioManager) IreaderApplication.getInstance()
                .getSystemService(Context.AUDIO_SERVICE);

        // Any Throwable from getting the telephony service or registering the listener is
        // swallowed, so the manager is still built without call-state handling.
        try {
            TelephonyManager tm = (TelephonyManager) IreaderApplication
                    .getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(new CallStateListener(null), PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Throwable tr) {
        }
        // mHeadsetReceiver is declared further down, but Java runs field initializers before the
        // constructor body, so it is already set here.
        registerBroadcast();
    }

    /**
     * 注销广播
     */
    public void onDestroy() {
        // 注销耳机插入广播接收者
        IreaderApplication.getInstance().unregisterReceiver(mHeadsetReceiver);
    }

    /**
     * 注册广播接收者
     */
    public void registerBroadcast() {
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        IreaderApplication.getInstance().registerReceiver(mHeadsetReceiver,
                headsetFilter);
    }

    private BroadcastReceiver mHeadsetReceiver = new MoveClickListener(this);

    public void requestFocus() {
        // Asks for a lasting focus gain on STREAM_MUSIC; the grant result is ignored.
        mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void releaseFocus() {
        mAudioManager.abandonAudioFocus(mFocusChangeListener);
    }

    /*
    * 监听来电状态
    */
    private class CallStateListener extends PhoneStateListener {
        /**
         * Set only when this listener paused the player, so the end of a call never resumes
         * playback that the user paused.
         */
        private boolean mPausedByCall;

        private CallStateListener() {
        }

        CallStateListener(WifiDialogTask unused) {
            this();
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only when a ringing call caused the pause and the player is not
                    // already playing; if it is playing, the flag stays set.
                    if (mPausedByCall && !mPlayer.isPlaying()) {
                        mPlayer.start();
                        mPausedByCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        mPausedByCall = true;
                    }
                    break;
                // Off-hook and any other state take no action, so an answered call keeps the
                // player paused until the line goes idle.
                default:
                    break;
            }
        }
    }
}
