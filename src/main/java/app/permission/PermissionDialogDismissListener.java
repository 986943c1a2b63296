/*
 * Resets the shared PermissionUtils dialog to null on dismissal, so a later call creates a fresh
 * controller.
 */
package app.permission;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

final class PermissionDialogDismissListener implements IDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog, Object in) {
		PermissionUtils.dialog = null;
	}
}
