package com.torbedor.iReader.idea;

import com.android.internal.util.Predicate;

/**
 * Used as the confirm action that closes the dialog after discarding edits.
 */
class DismissRunnable implements Runnable {
    final IdeaDialog dialog;

    DismissRunnable(IdeaDialog dialog) {
        this.dialog = dialog;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
