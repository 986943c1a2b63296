/*
 * Posted on every 20th content change to reset the book provider's zoom offset to zero on the
 * application handler.
 */
package com.torbedor.iReader.read.Tts;

class TtsPageRefreshRunnable implements Runnable
{

	final TtsPlayCallback playCallback;

	TtsPageRefreshRunnable(TtsPlayCallback ttsplaycallback)
	{
		super();
		playCallback = ttsplaycallback;
	}

	@Override
	public void run()
	{

		playCallback.controller.bookProvider.setZoomOffset( 0F, 0F );
	}

}
