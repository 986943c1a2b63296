/*
 * Progress-cancel listener that aborts an HTTP channel when its progress dialog is cancelled; the
 * feedback submit flow pairs it with the channel it posts on.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

class CancelRequestListener
	implements APP.ProgressCancelListener
{

	final FeedbackSubmitListener owner;
	final HttpChannel request;

	CancelRequestListener(FeedbackSubmitListener feedbacksubmitlistener, HttpChannel httpChannel)
	{
		owner = feedbacksubmitlistener;
		request = httpChannel;
	}

	public void onCancel(Object obj)
	{
		request.cancel();
	}
}
