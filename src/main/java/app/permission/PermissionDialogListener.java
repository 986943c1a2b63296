/*
 * Footer listener of the permission list dialog. On confirm (11) it runs the forward action if one
 * was given; otherwise it opens app settings and logs a click. Any other event code, dismissal
 * included, exits the app.
 */
package app.permission;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.HashMap;

final class PermissionDialogListener implements IDefaultFooterListener {
	final Runnable confirmAction;

		PermissionDialogListener(Runnable confirmAction) {
			this.confirmAction = confirmAction;
		}

		@Override
		public void onEvent(int what, Object msg) {
			// 11: confirm button
			final boolean confirm = what == 11;
			if (confirm) {
				if (confirmAction != null) {
					confirmAction.run();
				} else {
					PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tg", "1");
					// pos 1 pairs with the prompt event logged when showPermissionDialogWithAction
					// opens this dialog.
					map.put("pos", "1");
					BEvent.event("usPe_popup_click", map);
				}
			} else {
				APP.onAppExit();
			}
		}
}
