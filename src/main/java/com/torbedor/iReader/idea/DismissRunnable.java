/*
 * Runnable that dismisses the IdeaDialog it holds; passed as the confirm-dialog callback.
 */
package com.torbedor.iReader.idea;

class DismissRunnable implements Runnable {
    final IdeaDialog dialog;

    DismissRunnable(IdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
