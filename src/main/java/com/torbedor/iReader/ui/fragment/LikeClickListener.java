/*
 * Handles taps on the like control. With no network it shows a general network error toast and
 * stops; otherwise it hands LikeLoginRunnable to PluginRely.doWithCheckLogin with the fragment's
 * activity.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;

class LikeClickListener implements View.OnClickListener {

    final NoteDetailFragment fragment;

    LikeClickListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(R.string.network_general_error);
            return;
        }
        PluginRely.doWithCheckLogin(fragment.getActivity(), new LikeLoginRunnable(this));
    }
}
