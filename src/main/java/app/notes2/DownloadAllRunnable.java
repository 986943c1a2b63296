package app.notes2;

import com.android.internal.util.Predicate;

/**
 * Runs downloadAll on the catalogue view; it is the download button's action.
 */
class DownloadAllRunnable implements Runnable {
    final CataloguePanel.CatalogueView owner;

    DownloadAllRunnable(CataloguePanel.CatalogueView owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        owner.downloadAll();
    }
}
