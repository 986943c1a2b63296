package com.torbedor.iReader.voice.media;

/** A player that AudioFocusManager pauses and resumes on calls, focus changes and unplugging. */
public interface IFocusPlayer {
    void start();

    void pause();

    void stop();

    boolean isPlaying();
}
