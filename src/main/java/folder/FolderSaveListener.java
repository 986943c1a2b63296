/*
 * Handles the folder dialog's save press. It trims the typed name, then either renames the
 * existing folder or creates a new one through FolderManager, and closes the dialog.
 */
package folder;

import android.view.View;
import android.widget.EditText;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import app.cloudsync.FolderManager;

final class FolderSaveListener implements View.OnClickListener {
    final EditText editText;
    final boolean isEdit;
    final String originalName;
    final int folderId;
    final ZYDialog dialog;

    FolderSaveListener(EditText editText, boolean isEdit, String originalName, int folderId, ZYDialog dialog) {
        this.editText = editText;
        this.isEdit = isEdit;
        this.originalName = originalName;
        this.folderId = folderId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String input = editText.getText().toString().trim();
        if (isEdit) {
            // The comparison uses the trimmed text: with original name Novels and input " Novels
            // ", a toast is shown and the dialog stays open.
            if (input.equals(originalName)) {
                APP.showToast(R.string.bookshelf_foldername_dialog_same);
            } else {
                FolderManager.renameFolder(folderId, input);
                dialog.dismiss();
            }
        } else {
            FolderManager.createFolder(-1, input);
            dialog.dismiss();
        }
    }
}
