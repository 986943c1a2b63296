/*
 * Runnable that sets a result on the top WebFragment and closes it; the result intent carries the
 * action name and the Refresh value from the JSON params.
 */
package com.torbedor.iReader.online;

import android.content.Intent;

import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import org.json.JSONObject;

class SendFragmentResultTask
	implements Runnable
{

	final JavascriptAction action;
	final CoverFragmentManager manager;
	final String actionName;
	final JSONObject params;

	SendFragmentResultTask(JavascriptAction javascriptaction, CoverFragmentManager coverfragmentmanager, String s, JSONObject jsonobject)
	{
		action = javascriptaction;
		manager = coverfragmentmanager;
		actionName = s;
		params = jsonobject;
	}

	public void run()
	{
		// Does nothing unless a manager exists and its top fragment is a WebFragment.
		if(manager == null || manager.getTopFragment() == null || !(manager.getTopFragment() instanceof WebFragment))
			return;
		Intent intent = new Intent();
		intent.putExtra("actionName", actionName);
		// A missing Refresh key becomes an empty string.
		intent.putExtra("Refresh", params.optString("Refresh", ""));
		// The result is set before the finish call, so it is already in place when the fragment
		// closes.
		manager.getTopFragment().setResult(910027, intent);
		manager.finishFragmentWithAnimation(manager.getTopFragment());
	}
}
