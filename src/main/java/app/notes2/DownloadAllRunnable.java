/*
 * Runs the catalogue view's downloadAll when its scroll-container entry is tapped.
 */
package app.notes2;

class DownloadAllRunnable implements Runnable {
    final CataloguePanel.CatalogueView owner;

    DownloadAllRunnable(CataloguePanel.CatalogueView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.downloadAll();
    }
}
