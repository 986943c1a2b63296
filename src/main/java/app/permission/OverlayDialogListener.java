/*
 * Handles footer events of the overlay-permission alert. On confirm (11) it opens the overlay
 * settings screen, logs a click with tg 1 and runs the confirm action. Code 1 runs only the cancel
 * action. Any other code logs a click with tg 0 and runs the cancel action.
 */
package app.permission;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.HashMap;

final class OverlayDialogListener implements IDefaultFooterListener {
	final Runnable cancelAction;
	final Runnable confirmAction;

	/**
	 * requestOverlayPermission passes its grantedDeniedAction as cancelAction and its
	 * grantedAction as confirmAction.
	 */
	OverlayDialogListener(Runnable cancelAction, Runnable confirmAction) {
		this.cancelAction = cancelAction;
		this.confirmAction = confirmAction;
	}

	@Override
	public void onEvent(int what, Object in) {
		// 1: dialog dismissed without a button choice
		if (what == 1) {
			if (cancelAction != null) {
				cancelAction.run();
			}
			// Returning here means no click event is logged for a plain dismissal.
			return;
		}
		
		// 11: confirm button
		final boolean confirm = what == 11;
		if (confirm) {
			PermissionUtils.openOverlaySettings();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tg", "1");
			// pos 9 matches the value requestOverlayPermission logs when it shows this prompt.
			map.put("pos", "9");
			BEvent.event("usPe_popup_click", map);
			if (confirmAction != null) {
				confirmAction.run();
			}
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tg", "0");
			map.put("pos", "9");
			BEvent.event("usPe_popup_click", map);
			if (cancelAction != null) {
				cancelAction.run();
			}
		}
	}
}
