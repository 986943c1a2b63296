/*
 * On any toolbar menu click, logs a manage_games behavior event and starts the plugin download
 * flow from the ActivityWeb, whatever item was chosen.
 */
package com.torbedor.iReader.online.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class ManageGamesMenuListener implements Toolbar.OnMenuItemClickListener
{
	final ActivityWeb activity;

	ManageGamesMenuListener(ActivityWeb activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
        BEvent.event("manage_games");
        Plugin.startDownload(activity, null);
		return false;
	}
}
