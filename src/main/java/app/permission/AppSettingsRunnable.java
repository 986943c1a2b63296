/*
 * Opens the system settings page for this app from the current activity.
 */
package app.permission;

import com.torbedor.iReader.app.APP;

final class AppSettingsRunnable implements Runnable {
	@Override
	public void run() {
		PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
	}
}
