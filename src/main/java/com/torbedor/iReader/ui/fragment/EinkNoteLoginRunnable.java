/*
 * Runnable that shows a network error toast when PluginRely reports the network invalid, and
 * otherwise runs a login-checked action on the fragment's activity, passing a new AnimEndRunnable
 * built around itself.
 */
package com.torbedor.iReader.ui.fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;

class EinkNoteLoginRunnable implements Runnable {
    final EinkNoteDetailFragment fragment;

    EinkNoteLoginRunnable(EinkNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(R.string.network_general_error);
        } else {
            PluginRely.doWithCheckLogin(fragment.getActivity(),
                    new AnimEndRunnable(this));
        }
    }
}
