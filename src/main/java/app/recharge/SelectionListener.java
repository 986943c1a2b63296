package app.recharge;

import android.app.Activity;

import com.torbedor.iReader.app.APP;

import app.startup2.NotificationSwitchHelper;

/**
 * Asks the user, from a web page, to allow notifications.
 */
class SelectionListener implements Runnable
{
	@Override
	public void run()
	{
		Activity activity = APP.getCurrActivity();
		if (activity != null)
			NotificationSwitchHelper.showDialog(activity, true);
	}
}
