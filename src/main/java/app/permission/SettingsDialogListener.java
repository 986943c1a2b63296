/*
 * Routes the settings alert's buttons to the owning PermissionResultHandler. Confirm (11) runs its
 * positive action, and code 1, a dismissal without a choice, does nothing. Any other code runs its
 * negative action.
 */
package app.permission;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class SettingsDialogListener implements IDefaultFooterListener {

	final PermissionResultHandler owner;

		SettingsDialogListener(PermissionResultHandler owner) {
			this.owner = owner;
		}

	@Override
	public void onEvent(int what, Object msg) {
		// 1: dialog dismissed without a button choice
		if (what == 1) {
			return;
		}
		
		// 11: confirm button
		final boolean confirm = what == 11;
		if (confirm) {
			if (owner.positiveAction != null) {
				owner.positiveAction.run();
			}
		} else {
			if (owner.negativeAction != null) {
				owner.negativeAction.run();
			}
		}
	}
}
