package com.torbedor.iReader.voice.media;

/**
 * Player callbacks. A progress update carries position, duration and buffer progress together.
 */
public interface MediaCallback {

    void onStateChanged(int state);

    void onStop();

    void onProgressUpdate(int position, int duration, int bufferProgress);

    void onSeekComplete(int position);

    void onError(Exception e);

    void onBufferingChanged(int bufferPercentage);
}
