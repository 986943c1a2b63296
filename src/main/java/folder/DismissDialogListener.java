/*
 * Click handler that only dismisses the dialog it was built with; FolderNameDialog attaches it to
 * the cancel button.
 */
package folder;

import android.view.View;

import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

final class DismissDialogListener implements View.OnClickListener {
    final ZYDialog dialog;

    DismissDialogListener(ZYDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
