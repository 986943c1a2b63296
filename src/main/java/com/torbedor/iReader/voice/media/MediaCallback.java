package com.torbedor.iReader.voice.media;

/**
 * Player callbacks. A progress update carries the percent played with position and duration.
 */
public interface MediaCallback {

    void onStateChanged(int state);

    void onPlayComplete();

    void onProgress(int percent, int position, int duration);

    void onPrepared(int duration);

    void onError(Exception e);

    void onBuffering(int bufferPercentage);
}
