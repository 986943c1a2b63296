/*
 * Footer dialog listener for the note detail fragment that reacts only to event 11 by running a
 * NoteDeleteAnnotateRunnable through PluginRely's login check on the current activity; other
 * events are ignored.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class NoteFooterListener implements IDefaultFooterListener {
    final NoteDetailFragment fragment;

    NoteFooterListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int event, Object msg) {
        switch (event) {
            case 11:
                PluginRely.doWithCheckLogin(
                        PluginRely.getCurrActivity(),
                        new NoteDeleteAnnotateRunnable(this)
                );
                break;
        }
    }
}
