/*
 * Runnable that opens the ClubPlayListFragment page of the bookstore plugin for one album id.
 */
package com.torbedor.iReader.online;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginRouter;

class OpenClubPlayListTask implements Runnable
{

	final JavascriptAction action;
	final int albumId;

	OpenClubPlayListTask(JavascriptAction javascriptaction, int i)
	{
		action = javascriptaction;
		albumId = i;
	}

	public void run()
    {
        Bundle bundle=new Bundle();
        bundle.putInt("albumId",albumId);
        // The web view's context is cast to ActivityBase, so the web view must be non-null and
        // hosted by one.
        PluginRouter.openUrl((ActivityBase)action.webView.getContext(),PluginUtil.makePluginUrl("pluginweb_pub_bookstore", "ClubPlayListFragment"),bundle);
    }
}
