package com.torbedor.iReader.Plug.Tts;

/** Told how far into a piece the speech has come, from 0 to 1. */
public interface ITtsPlayProgressListener {
    void onSpeakProgress(TTSContent content, float progress);
}
