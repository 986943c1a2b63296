/*
 * Runnable that loads a monitor configuration and uploads monitoring data tagged with the current
 * user name. A file at /sdcard/monitor.conf is used when present, otherwise the bundled asset. Any
 * exception silently ends the task.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.io.FileInputStream;
import java.io.InputStream;

import monitor.MonitorConfig;
import monitor.MonitorUploader;

class UploadMonitorConfigTask
	implements Runnable
{

	final JavascriptAction action;

	UploadMonitorConfigTask(JavascriptAction javascriptaction)
	{
		action = javascriptaction;
	}

	public void run()
	{
		try
		{
			MonitorConfig monitorconfig = new MonitorConfig();
			String config;
			InputStream inputstream;
			if(FILE.isExist("/sdcard/monitor.conf"))
				inputstream = new FileInputStream("/sdcard/monitor.conf");
			else
				inputstream = APP.getAppContext().getAssets().open("inner_monitor_config.txt");
			config = Util.readString(inputstream);
			String userJson;

			// The user JSON is built by concatenation; for example, user name abc gives
			// {"user_id":"abc"}.
			userJson = (new StringBuilder()).append("{\"user_id\":\"").append(Account.getInstance().getUserName()).append("\"}").toString();
			// The config is loaded before the uploader is created and run.
			monitorconfig.load(config);
			MonitorUploader.create(userJson).upload();
		}
		catch(Exception exception) { }
	}
}
