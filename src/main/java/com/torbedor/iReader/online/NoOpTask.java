/*
 * Runnable whose run does nothing; it only holds the owning action.
 */
package com.torbedor.iReader.online;

class NoOpTask
	implements Runnable
{

	final JavascriptAction action;

	NoOpTask(JavascriptAction javascriptaction)
	{
		action = javascriptaction;
	}

	public void run()
	{
	}
}
