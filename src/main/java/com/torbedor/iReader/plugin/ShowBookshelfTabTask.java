/*
 * Switches the bookshelf activity held in PluginRely.sActivityBookshelf to the stored tab
 * position, and does nothing if the reference or what its get() returns is null.
 */
package com.torbedor.iReader.plugin;

final class ShowBookshelfTabTask implements Runnable {
    final int position;

    ShowBookshelfTabTask(int position) {
        this.position = position;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (PluginRely.sActivityBookshelf != null && PluginRely.sActivityBookshelf.get() != null) {
            PluginRely.sActivityBookshelf.get().showTab(this.position);
        }
    }
}
