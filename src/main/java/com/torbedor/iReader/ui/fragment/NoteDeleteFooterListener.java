/*
 * Footer event listener that, on event code 11, runs NoteDeleteDoneTask behind a login check.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class NoteDeleteFooterListener implements IDefaultFooterListener {

    final EinkNoteDetailFragment fragment;

    NoteDeleteFooterListener(EinkNoteDetailFragment einkNoteDetailFragment) {
        fragment = einkNoteDetailFragment;
    }

    @Override
    public void onEvent(int what, Object msg) {
        if (what == 11) {
            // Other codes are ignored, and the login check uses PluginRely's current activity
            // rather than the fragment's activity.
            PluginRely.doWithCheckLogin(PluginRely.getCurrActivity(), new NoteDeleteDoneTask(this));
        }
    }
}
