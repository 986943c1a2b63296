/*
 * Runnable that passes its stored sparse array to the web fragment's cover view as menu labels
 * when run.
 */
package com.torbedor.iReader.ui.fragment;

import android.util.SparseArray;

class ViewStateRestoreTask implements Runnable {

    final WebFragment fragment;
    final SparseArray states;

    ViewStateRestoreTask(WebFragment webFragment, SparseArray sparseArray) {
        fragment = webFragment;
        states = sparseArray;
    }

    @Override
    public void run() {
        // The cover view is checked at run time, and nothing happens if it is null.
        if (fragment.coverView != null) {
            fragment.coverView.setMenuLabels(states);
        }
    }
}
