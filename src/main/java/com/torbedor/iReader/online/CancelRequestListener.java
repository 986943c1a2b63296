package com.torbedor.iReader.online;

import com.android.internal.util.Predicate;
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
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
	}

	public void onCancel(Object obj)
	{
		request.cancel();
	}
}
