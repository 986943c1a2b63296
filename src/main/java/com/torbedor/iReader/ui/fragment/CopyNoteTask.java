/*
 * Copies a note header's note text to the clipboard and shows a copied toast.
 */
package com.torbedor.iReader.ui.fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;

class CopyNoteTask implements Runnable {

    final EinkNoteDetailFragment fragment;
    final Object data;

    CopyNoteTask(EinkNoteDetailFragment einkNoteDetailFragment, Object obj) {
        fragment = einkNoteDetailFragment;
        data = obj;
    }

    @Override
    public void run() {
        // Data that is not a NoteDetailHeaderBean, including null, is ignored, so nothing is
        // copied and no toast shows.
        if (data instanceof NoteDetailHeaderBean) {
            Util.setClipTxt(((NoteDetailHeaderBean) data).note);
            PluginRely.showToast(R.string.content_copy);
        }
    }
}
