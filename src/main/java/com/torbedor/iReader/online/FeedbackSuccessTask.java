package com.torbedor.iReader.online;

import com.android.internal.util.Predicate;

class FeedbackSuccessTask implements Runnable
{

	final FeedbackHttpListener owner;

	FeedbackSuccessTask(FeedbackHttpListener feedbackhttplistener)
	{
		owner = feedbackhttplistener;
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
	}

	public void run()
	{
		if(owner.editorView != null)
			owner.editorView.disapear();
		if(owner.owner.action.webView != null)
			owner.owner.action.webView.reload();
	}
}
