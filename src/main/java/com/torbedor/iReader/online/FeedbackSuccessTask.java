/*
 * Runnable run after a successful feedback reply: hides the editor if present and reloads the
 * action's web view if it still exists.
 */
package com.torbedor.iReader.online;

class FeedbackSuccessTask implements Runnable
{

	final FeedbackHttpListener owner;

	FeedbackSuccessTask(FeedbackHttpListener feedbackhttplistener)
	{
		owner = feedbackhttplistener;
	}

	public void run()
	{
		if(owner.editorView != null)
			owner.editorView.disapear();
		if(owner.owner.action.webView != null)
			owner.owner.action.webView.reload();
	}
}
