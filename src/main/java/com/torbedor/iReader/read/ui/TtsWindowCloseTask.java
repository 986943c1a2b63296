/*
 * A Runnable that closes the TTS window held by its owning TtsControlListener. It is posted from
 * onFinish.
 */
package com.torbedor.iReader.read.ui;

class TtsWindowCloseTask
        implements Runnable
{
    final TtsControlListener owner;

    TtsWindowCloseTask(TtsControlListener listener)
    {
        owner = listener;
    }

    @Override
    public void run()
    {
        owner.ttsWindow.close();
    }
}
