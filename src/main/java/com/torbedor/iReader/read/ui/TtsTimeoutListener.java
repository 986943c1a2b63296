/*
 * Applies a timeout chosen in the TTS timeout window to the controller and to the TTS window's
 * display.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.view.listener.ListenerTTSTimeout;

class TtsTimeoutListener
        implements ListenerTTSTimeout
{
    final TtsControlListener owner;

    TtsTimeoutListener(TtsControlListener listener)
    {
        owner = listener;
    }

    @Override
    public void onChangeTTSTimeout(int minutes)
    {
        owner.fragment.mTtsController.setTimeout(minutes);
        // The changed flag is true only around resume and is reset right after, so resume is the
        // one call that sees it set.
        owner.fragment.mTtsController.setTimeoutChanged(true);
        owner.fragment.mTtsController.resume();
        owner.fragment.mTtsController.setTimeoutChanged(false);
        // The window display is updated last, after the controller holds the new value.
        owner.ttsWindow.setTTSTimeout(minutes);
    }
}
