package com.torbedor.iReader.online;

import android.app.Activity;

import com.android.internal.util.Predicate;

class FinishActivityTask
	implements Runnable
{

	final CloseActivityTask owner;
	final Activity activity;

	FinishActivityTask(CloseActivityTask closeactivitytask, Activity activity1)
	{
		owner = closeactivitytask;
		activity = activity1;
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
	}

	public void run()
	{
		activity.finish();
	}
}
