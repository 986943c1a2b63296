package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpRequest2;

class CancelRequestListener
	implements APP.ProgressCancelListener
{

	final FeedbackSubmitListener owner;
	final HttpRequest2 request;

	CancelRequestListener(FeedbackSubmitListener feedbacksubmitlistener, HttpRequest2 httprequest2)
	{
		owner = feedbacksubmitlistener;
		request = httprequest2;
	}

	public void onCancel(Object obj)
	{
		request.cancel();
	}
}
