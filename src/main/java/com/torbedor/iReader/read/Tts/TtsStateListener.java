package com.torbedor.iReader.read.Tts;

import com.torbedor.iReader.Plug.Tts.TTSStatus;

/** Told by the TTS controller how read-aloud goes, so the reading screen can follow it. */
public interface TtsStateListener {
    /** Read-aloud has exited. */
    void onTtsHideWindow();

    void onTtsModeChanged(int mode);

    /** Playback stopped: the reading screen records where it is. */
    void onTtsProgress();

    /** Playback started again. */
    void onTtsRefresh();

    /** The engine is ready: the read-aloud window opens. */
    void onTtsStart();

    void onTtsStatus(TTSStatus status);

    void onTtsTimeoutChanged(int remaining);
}
