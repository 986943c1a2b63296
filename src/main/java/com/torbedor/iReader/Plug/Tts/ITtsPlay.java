package com.torbedor.iReader.Plug.Tts;

import java.util.List;

/**
 * A speech player. Flags handed to onInitComplete tell which settings it supports: 1 volume,
 * 2 voice, 4 speed, 8 mode (local/online), 0x10 supplier.
 */
public interface ITtsPlay {
    void init(ITtsPlayListener listener);

    void setPlayProgressListener(ITtsPlayProgressListener listener);

    TTSStatus getStatus();

    int getSupplier();

    /** Adds pieces to the queue. */
    void pushContent(List<TTSContent> contents);

    void play();

    void pause();

    void resume();

    void nextSentence();

    void preSentence();

    /** Stops the current speech; clear also drops the queued pieces. */
    void cancel(boolean clear);

    void stop();

    void setTTSMode(boolean online);

    void setVolume(int volume);

    void setSpeed(int speed);

    void setVoice(String voice);
}
