/*
 * Handles clicks in the note-highlight window, and only position 1 acts. It turns off the note
 * navigation icon and asks mControl to dismiss its window. It then opens the note detail for a
 * saved jumpBundle, or lists highlights when there is none.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.ui.window.WindowReadNoteHighlight;

class NoteHighlightClickListener implements WindowReadNoteHighlight.OnNoteHighlightClickListener {
    final BookBrowserFragment fragment;

    NoteHighlightClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(int position) {
        if (position == 1) {
            HighLighter.sIsShowNoteNaviIcon = false;
            fragment.mControl.dissmiss(900000014);
            if (fragment.jumpBundle != null) {
                fragment.launchNoteDetail(fragment.jumpBundle);
                // The bundle is cleared after use, so the next click falls back to the highlight
                // list.
                fragment.jumpBundle = null;
            } else {
                fragment.showHighlights("");
            }
        }
    }
};
