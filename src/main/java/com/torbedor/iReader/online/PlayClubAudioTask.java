/*
 * Runnable that opens the ClubPlayerFragment page of the bookstore plugin from a given activity,
 * with the ids of one album and one audio item.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.PluginRouter;

class PlayClubAudioTask
	implements Runnable
{

	final JavascriptAction action;
	final int albumId;
	final int audioId;
	final Activity activity;

	PlayClubAudioTask(JavascriptAction javascriptaction, int i, int j, Activity activity1)
	{
		action = javascriptaction;
		albumId = i;
		audioId = j;
		activity = activity1;
	}

	public void run()
	{
		// The URL is the plugin's base URL plus /ClubPlayerFragment; isPlay true and reqType 26 go
		// along with the two ids.
		String s = (new StringBuilder()).append(PluginRouter.buildPluginUrl("pluginweb_pub_bookstore")).append("/ClubPlayerFragment").toString();
		Bundle bundle = new Bundle();
		bundle.putInt("albumId", albumId);
		bundle.putInt("audioId", audioId);
		bundle.putInt("reqType", 26);
		bundle.putBoolean("isPlay", true);
		PluginRouter.openUrl(activity, s, bundle);
	}
}
