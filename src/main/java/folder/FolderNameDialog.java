/*
 * Builds and shows a modal dialog for naming a bookshelf folder, in either create or rename mode.
 * The mode sets the title, the starting text and whether save starts enabled. The cancel button
 * gets a DismissDialogListener. The save button gets a FolderSaveListener holding the edit text,
 * the mode, the original name and the id. Both listeners are attached after create() because each
 * needs the dialog instance.
 */
package folder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

public class FolderNameDialog {
    public static void show(Context context, int folderId, String name) {
        // Edit mode for an existing folder.
        boolean isEdit = folderId > 1;
        String originalName = name;

        // Configure view.
        View view = LayoutInflater.from(context).inflate(R.layout.bookshelf_folder_name_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = (TextView) view.findViewById(R.id.folder_name_dialog_title);
        final EditText edit = (EditText) view.findViewById(R.id.folder_name_dialog_edit);
        TextView cancel = (TextView) view.findViewById(R.id.folder_name_dialog_btn_cancel);
        TextView save = (TextView) view.findViewById(R.id.folder_name_dialog_btn_save);

        edit.addTextChangedListener(new SaveEnableWatcher(save));

        if (isEdit) {
            title.setText(R.string.bookshelf_foldername_dialog_title_edit);
            edit.setText(originalName);
            try {
                // Puts the cursor after the name; a null name throws here and is swallowed, so the
                // dialog still opens.
                edit.setSelection(originalName.length());
            } catch (Exception e) {
            }
        } else {
            title.setText(R.string.bookshelf_foldername_dialog_title_create);
            // Create mode starts with save disabled, because the field starts empty.
            save.setEnabled(false);
        }

        edit.setOnFocusChangeListener(new FocusShowKeyboardListener(edit, context));

        // New Dialog
        final ZYDialog dialog = ZYDialog.newDialog(context).setCanceledOnTouchOutside(false).setRootView(view).setGravity(Gravity.CENTER)
                .setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT).create();

        cancel.setOnClickListener(new DismissDialogListener(dialog));

        save.setOnClickListener(new FolderSaveListener(edit, isEdit, originalName, folderId, dialog));

        dialog.show();
    }
}
