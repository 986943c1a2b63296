/*
 * Runnable that closes the web page the action belongs to and can open a follow-up URL. It
 * resolves an activity first. In an ActivityBase it pops the top cover fragment when that fragment
 * is a WebFragment. Any other activity is finished, either at once or 600 milliseconds after
 * closeUrl is opened.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

class CloseActivityTask implements Runnable
{

	final JavascriptAction action;
	final String closeUrl;

	CloseActivityTask(JavascriptAction javascriptaction, String s)
	{
		action = javascriptaction;
		closeUrl = s;
	}

	public void run()
	{
		Activity activity;
		// Prefers the activity that hosts the web view, and falls back to the app's current
		// activity when the view is null or its context is not an activity.
		if(action.webView != null && (action.webView.getContext() instanceof Activity))
			activity = (Activity)action.webView.getContext();
		else
			activity = APP.getCurrActivity();
		// A child activity is swapped for its parent, so the container is what gets closed; with
		// no activity at all, nothing happens.
		if(activity != null && activity.getParent() != null)
			activity = activity.getParent();
		if(activity == null)
			return;
		if(activity instanceof ActivityBase)
		{
			CoverFragmentManager coverfragmentmanager = ((ActivityBase)activity).getCoverFragmentManager();
			if(coverfragmentmanager != null && coverfragmentmanager.getTopFragment() != null && (coverfragmentmanager.getTopFragment() instanceof WebFragment))
				coverfragmentmanager.finishFragmentWithAnimation(coverfragmentmanager.getTopFragment());
		} else
		if(TextUtils.isEmpty(closeUrl))
		{
			activity.finish();
		} else
		{
			OnlineLauncher.openUrl(closeUrl);
			// The delayed finish runs through the application handler, so the URL is opened before
			// the activity goes away.
			IreaderApplication.getInstance().getHandler().postDelayed(new FinishActivityTask(this, activity), 600L);
		}
		// In an ActivityBase, closeUrl is opened only after the fragment step.
		if((activity instanceof ActivityBase) && !TextUtils.isEmpty(closeUrl))
			OnlineLauncher.openUrl(closeUrl);
	}
}
