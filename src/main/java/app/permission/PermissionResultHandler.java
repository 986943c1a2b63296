/*
 * Result callback that requestPermissionWithCallbacks builds for a single permission. On grant it
 * runs the granted action. On refusal it shows a settings alert with the stored message, and
 * SettingsDialogListener maps that alert's buttons to the positive and negative actions. The
 * denied action then runs at once, without waiting for the user's choice in the alert.
 */
package app.permission;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

final class PermissionResultHandler implements PermissionUtils.PermissionCallback {
	final Runnable grantedAction;
	final String message;
	final Runnable positiveAction;
	final Runnable negativeAction;
	final Runnable deniedAction;

	PermissionResultHandler(Runnable grantedAction, String message, Runnable positiveAction, Runnable negativeAction, Runnable deniedAction) {
		this.grantedAction = grantedAction;
		this.message = message;
		this.positiveAction = positiveAction;
		this.negativeAction = negativeAction;
		this.deniedAction = deniedAction;
	}

	@Override
	public void onResult(boolean granted) {
		if (granted) {
			if (grantedAction != null) {
				grantedAction.run();
			}
		} else {
			PermissionUtils.showAlertDialog(APP.getString(R.string.permission_setting),
					message, R.array.alert_btn_setting_permission, new SettingsDialogListener(this));
			if (deniedAction != null) {
				deniedAction.run();
			}
		}
	}
}
