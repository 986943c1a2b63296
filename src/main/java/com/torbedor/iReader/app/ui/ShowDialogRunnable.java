/*
 * Runnable that has the activity create its progress dialog and then shows the message through
 * mProgressDialogHelper.
 */
package com.torbedor.iReader.app.ui;

class ShowDialogRunnable implements Runnable {
    final ActivityBase activity;
    final String message;

    ShowDialogRunnable(ActivityBase activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Any Throwable is printed and swallowed, so a failure here never propagates out of run().
        try {
            activity.createProgressDialog();
            // Skipped when creation left the helper null.
            if (activity.mProgressDialogHelper != null) {
                activity.mProgressDialogHelper.show(message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
