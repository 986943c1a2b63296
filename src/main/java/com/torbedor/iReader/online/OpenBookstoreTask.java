/*
 * Runnable that opens the bookstore plugin page for a given id and title. It passes display
 * options in a Bundle and launches from the web view's activity or the current one.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PluginRouter;

import org.json.JSONException;
import org.json.JSONObject;

class OpenBookstoreTask
	implements Runnable
{

	final JavascriptAction action;
	final int id;
	final String title;

	OpenBookstoreTask(JavascriptAction javascriptaction, int i, String s)
	{
		action = javascriptaction;
		id = i;
		title = s;
	}

	public void run()
	{
		String s = PluginRouter.buildPluginUrl("pluginweb_pub_bookstore");
		Bundle bundle = new Bundle();
		JSONObject jsonobject = new JSONObject();
		try
		{
			// The extra entry carries this object as a JSON string, here with style 4; on a JSON
			// error the trace is printed and the bundle still gets the object.
			jsonobject.put("style", 4);
		}
		catch(JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
		bundle.putString("extra", jsonobject.toString());
		bundle.putInt("id", id);
		bundle.putBoolean("isShowBackground", false);
		bundle.putBoolean("isShowTitlebar", true);
		bundle.putString("title", title);
		// Falls back to the app's current activity when the web view is null or not hosted by an
		// activity.
		Activity activity=(action.webView != null && (action.webView.getContext() instanceof Activity))?(Activity)action.webView.getContext() : APP.getCurrActivity();
		PluginRouter.openUrl(activity, s, bundle);
	}
}
