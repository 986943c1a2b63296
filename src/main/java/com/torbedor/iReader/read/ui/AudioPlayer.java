/*
 * Plays a book's embedded audio through one shared MediaPlayer and streams the source through a
 * local proxy server, with a control view at the bottom of the parent layout. Given the current
 * URL, play toggles between pause and resume. Given any other URL, it detaches the earlier view
 * and player, takes music-stream audio focus, registers a receiver for headset and phone-call
 * broadcasts, and starts asynchronous preparation. From there the listeners take over: preparation
 * records currentUrl and adds the view, while completion or an error routes to stop. stop undoes
 * the focus, the receiver and the view, and clears currentUrl. Its package-private fields are
 * shared with those listeners.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MediaPlayerHolder;
import videoproxy.VideoProxyServer;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AuidoView;

public class AudioPlayer {
    private Activity activity;
    private AudioManager audioManager;
    private com.torbedor.iReader.read.Book.BaseBook book;
    AuidoView audioView;
    /**
     * Fixed id given to container, which play and stop use to find and detach a container already
     * in parentView; it is static, so every instance shares it.
     */
    private static int viewId = 2701234;
    /**
     * Stream volume saved before ducking; -1 means nothing is saved, and a focus gain restores the
     * saved level and resets this to -1.
     */
    private int savedVolume = -1;
    private final BroadcastReceiver receiver = new AudioReceiver(this);
    private AudioFocusListener focusListener;
    ViewGroup parentView;
    /**
     * Set back to false before each receiver registration so AudioReceiver can recognise the first
     * headset broadcast of that registration.
     */
    boolean headsetInitialized = false;
    /**
     * Makes stop abandon focus and unregister the receiver only when play got past the focus
     * check, because stop is reached from several listeners and may run more than once.
     */
    private boolean receiverRegistered = false;
    /**
     * Set only by AudioPreparedListener once preparation succeeds, and cleared by stop; play
     * compares against it to decide between toggling and loading a new source.
     */
    String currentUrl = null;
    AudioPlayerCallback callback = null;
    /**
     * Wrapper holding audioView; the container, not audioView, is what gets added to and removed
     * from parentView, so the view id lives on it.
     */
    FrameLayout container = null;

    public AudioPlayer(Activity activity, ViewGroup viewGroup, com.torbedor.iReader.read.Book.BaseBook baseBook) {
        this.activity = activity;
        this.parentView = viewGroup;
        this.audioManager = (AudioManager) APP.getAppContext().getSystemService("audio");
        // The null argument only picks the bridging constructor, which ignores it.
        this.focusListener = new AudioFocusListener(null);
        this.book = baseBook;
        this.audioView = new AuidoView(this.activity);
        this.container = new FrameLayout(this.activity);
        this.container.setId(viewId);
    }

    public void play(String url) {
        // With the same URL the call acts as a toggle; for example, play(u) while u is playing
        // pauses, and a second play(u) resumes.
        if (url.equals(this.currentUrl) && isPlaying()) {
            pause();
            return;
        }
        if (url.equals(this.currentUrl)) {
            resume();
            return;
        }
        // For a different URL, this first detaches any control container left from an earlier
        // track, from whatever parent it was found under.
        if (this.parentView.findViewById(viewId) != null) {
            View findViewById = this.parentView.findViewById(viewId);
            ((ViewGroup) findViewById.getParent()).removeView(findViewById);
        }
        // Releases whatever the shared holder was playing before a new source is loaded.
        MediaPlayerHolder.getInstance().release();
        // Asks for lasting focus on the music stream (3); anything but granted (1) shows a toast
        // and returns before the receiver or proxy is set up, so a later stop has nothing to undo.
        if (this.audioManager.requestAudioFocus(this.focusListener, 3, 1) != 1) {
            APP.showToast(R.string.book_video_trun_off_other);
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        // Cleared before registering so the skip-first headset logic in AudioReceiver applies to
        // this registration.
        this.headsetInitialized = false;
        // Registered on the application context; stop unregisters it on that same context.
        APP.getAppContext().registerReceiver(this.receiver, intentFilter);
        this.receiverRegistered = true;
        VideoProxyServer proxyServer = VideoProxyServer.getInstance();
        // The proxy serves the book's content through the page callback, and the player reads the
        // track from the proxy rather than from url directly.
        proxyServer.startLocal(this.book.getPageCallback(), 0);
        try {
            MediaPlayer instance = MediaPlayerHolder.getInstance().getMediaPlayer();
            // reset returns the reused player to idle, the state setDataSource requires.
            instance.reset();
            // The track path is passed, encoded, as the path query parameter of the proxy's URL.
            instance.setDataSource(this.activity, Uri.parse(proxyServer.getServerUrl() + "/?path=" + Util.urlEncode(url)));
            instance.setAudioStreamType(3);
            instance.setOnPreparedListener(new AudioPreparedListener(this, url));
            instance.setOnCompletionListener(new AudioCompletionListener(this));
            instance.setOnErrorListener(new AudioErrorListener(this));
            // Preparation is asynchronous, so playback and the control view only start in
            // AudioPreparedListener.
            instance.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Order here: detach the control container, release the player, then undo focus and the
        // receiver only if play registered them.
        if (this.parentView.findViewById(viewId) != null) {
            View findViewById = this.parentView.findViewById(viewId);
            ((ViewGroup) findViewById.getParent()).removeView(findViewById);
        }
        MediaPlayerHolder.getInstance().release();
        if (this.receiverRegistered) {
            this.audioManager.abandonAudioFocus(this.focusListener);
            APP.getAppContext().unregisterReceiver(this.receiver);
            this.receiverRegistered = false;
        }
        // Clearing currentUrl makes the next play of the same URL load the source again instead of
        // resuming.
        this.currentUrl = null;
        // The callback fires on every stop, even when nothing was playing.
        if (this.callback != null) {
            this.callback.onStop();
        }
    }

    /**
     * Reports the shared holder's state, so it reflects whatever that holder is playing.
     */
    public boolean isPlaying() {
        return MediaPlayerHolder.getInstance().isPlaying();
    }

    /**
     * Guards against the holder having no player; the icon switches to play even when nothing was
     * playing.
     */
    public void pause() {
        if (MediaPlayerHolder.getInstance().getMediaPlayer() != null && MediaPlayerHolder.getInstance().getMediaPlayer().isPlaying()) {
            MediaPlayerHolder.getInstance().getMediaPlayer().pause();
        }
        if (this.audioView != null && this.audioView.mPlayView != null) {
            this.audioView.mPlayView.setBackgroundResource(R.drawable.book_view_audio_play);
        }
    }

    /**
     * Focus is requested again before restarting; if it is refused, the method returns before the
     * icon changes, so the button keeps its play look.
     */
    public void resume() {
        if (MediaPlayerHolder.getInstance().getMediaPlayer() != null && !MediaPlayerHolder.getInstance().getMediaPlayer().isPlaying()) {
            if (this.audioManager.requestAudioFocus(this.focusListener, 3, 1) != 1) {
                APP.showToast(R.string.book_video_trun_off_other);
                return;
            }
            MediaPlayerHolder.getInstance().getMediaPlayer().start();
        }
        if (this.audioView != null && this.audioView.mPlayView != null) {
            this.audioView.mPlayView.setBackgroundResource(R.drawable.book_view_audio_pause);
        }
    }

    /**
     * Volume up (24) and down (25) step the music stream by one and show the system volume UI;
     * returning true consumes those keys, and other keys are left to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case 24:
                ((AudioManager) this.activity.getSystemService("audio")).adjustStreamVolume(3, 1, 1);
                return true;
            case 25:
                ((AudioManager) this.activity.getSystemService("audio")).adjustStreamVolume(3, -1, 1);
                return true;
            default:
                return false;
        }
    }

    public void setCallback(AudioPlayerCallback audioPlayerCallback) {
        this.callback = audioPlayerCallback;
    }

    /**
     * Consumes every key release unconditionally.
     */
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return true;
    }

    /**
     * Ducks by halving the volume, pauses on loss, and on gain resumes and restores any saved
     * volume.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        private AudioFocusListener() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case -3:
                case 3:
                    // lower the volume while another app needs focus, remember the old level
                    if (MediaPlayerHolder.getInstance().getMediaPlayer() != null && MediaPlayerHolder.getInstance().getMediaPlayer().isPlaying()) {
                        AudioPlayer.this.savedVolume = AudioPlayer.this.audioManager.getStreamVolume(3);
                        // Integer halving: volume 7 becomes 3, and savedVolume keeps 7 for the
                        // gain case.
                        AudioPlayer.this.audioManager.setStreamVolume(3, AudioPlayer.this.savedVolume / 2, 0);
                        return;
                    }
                    return;
                case -2:
                case -1:
                    // Short (-2) and lasting (-1) loss both only pause; the player is not released
                    // and the listener stays in place.
                    AudioPlayer.this.pause();
                    return;
                case 0:
                default:
                    return;
                case 1:
                    // Gain (1) resumes, which requests focus again, and then restores the ducked
                    // volume if one was saved.
                    AudioPlayer.this.resume();
                    if (AudioPlayer.this.savedVolume != -1) {
                        AudioPlayer.this.audioManager.setStreamVolume(3, AudioPlayer.this.savedVolume, 0);
                        AudioPlayer.this.savedVolume = -1;
                        return;
                    }
                    return;
            }
        }

        /**
         * Bridging constructor whose argument is ignored.
         */
        AudioFocusListener(AudioPreparedListener audioPreparedListener) {
            this();
        }
    }

    /**
     * onStart is called by AudioPreparedListener when playback begins, and onStop by every stop.
     */
    public interface AudioPlayerCallback {
        void onStart();

        void onStop();
    }
}
