package download3;

/**
 * Callback when the user cancels the opening progress dialog.
 * Clears pending order state.
 */
class DownloadCancelReset extends DownloadOrderManager.ProgressCancelListener {
    /**
     * Manager whose pending order is cleared on cancel.
     */
    final DownloadOrderManager owner;
    DownloadCancelReset(DownloadOrderManager owner) {
        this.owner = owner;
    }
    @Override
    public void onCancel(Object object) {
        // Runs the normal cancel first (hide the dialog, cancel the front task), then drops the
        // pending chapter.
        super.onCancel(object);
        owner.clearPendingOrder();
    }
}
