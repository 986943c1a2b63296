package com.torbedor.iReader.online;

import com.android.internal.util.Predicate;

class NoOpTask
	implements Runnable
{

	final JavascriptAction action;

	NoOpTask(JavascriptAction javascriptaction)
	{
		action = javascriptaction;
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
	}

	public void run()
	{
	}
}
