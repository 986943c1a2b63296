package com.torbedor.iReader.ui.extension.view.listener;

/**
 * Told when the user picks how many minutes the text-to-speech reading goes on.
 */
public interface ListenerTTSTimeout {
    public void onChangeTTSTimeout(int minutes);
}
