/*
 * Receives the cover bitmap requested for the playback notification, sets it on the service's
 * remote views and rebuilds the notification with the title, author and index captured at
 * construction. Load errors are ignored, so the notification keeps its current image.
 */
package com.torbedor.iReader.read.Tts;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BM;

class TtsCoverImageListener implements ImageListener
{

	final TTSService service;
	final String title;
	final String author;
	final int index;

	TtsCoverImageListener(TTSService ttsservice, String title, String author, int index)
	{
		super();
		service = ttsservice;
		this.title = title;
		this.author = author;
		this.index = index;
	}

	@Override
	public void onErrorResponse(ErrorVolley errorvolley)
	{

	}

	@Override
	public void onResponse(ImageContainer imagecontainer, boolean isImmediate)
	{

        // A recycled bitmap cannot be drawn, and without remote views there is nothing to put it
        // into.
        if (BM.isRecycle(imagecontainer.mBitmap) || service.remoteViews == null)
            return;
        service.remoteViews.setImageViewBitmap(R.id.img_notification_cover, imagecontainer.mBitmap);
        service.updateNotification(title, author, index);
	}

}
