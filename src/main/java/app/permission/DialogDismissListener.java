/*
 * Clears the shared PermissionUtils dialog on dismissal, so the next alert builds a new
 * controller.
 */
package app.permission;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

final class DialogDismissListener implements IDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog, Object in) {
		PermissionUtils.dialog = null;
	}
}
