/*
 * Runnable that finishes a captured activity; CloseActivityTask posts it 600 milliseconds after
 * opening a URL.
 */
package com.torbedor.iReader.online;

import android.app.Activity;

class FinishActivityTask
	implements Runnable
{

	final CloseActivityTask owner;
	final Activity activity;

	FinishActivityTask(CloseActivityTask closeactivitytask, Activity activity1)
	{
		owner = closeactivitytask;
		activity = activity1;
	}

	public void run()
	{
		activity.finish();
	}
}
