/*
 * Runs checkPlaybackTimeout on the application handler; the progress listener posts it about once
 * a minute.
 */
package com.torbedor.iReader.read.Tts;

class TtsRefreshRunnable implements Runnable
{

	final TtsProgressListener progressListener;

	TtsRefreshRunnable(TtsProgressListener ttsprogresslistener)
	{
		super();
		progressListener = ttsprogresslistener;
	}

	@Override
	public void run()
	{
		progressListener.controller.checkPlaybackTimeout();
	}

}
