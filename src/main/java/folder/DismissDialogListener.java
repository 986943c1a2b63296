package folder;

import android.view.View;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * Cancel button handler that closes the dialog without saving.
 */
final class DismissDialogListener implements View.OnClickListener {
    final ZYDialog dialog;

    DismissDialogListener(ZYDialog dialog) {
        this.dialog = dialog;
        // Never true; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
