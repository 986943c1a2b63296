/*
 * Copies a note's text to the clipboard and confirms it with a toast, but only when the held
 * object is a NoteDetailHeaderBean; any other object, including null, makes run do nothing.
 */
package com.torbedor.iReader.ui.fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;

class NoteCopyRunnable implements Runnable {
    final NoteDetailFragment fragment;
    final Object object;

    NoteCopyRunnable(NoteDetailFragment fragment, Object object) {
        this.fragment = fragment;
        this.object = object;
    }

    @Override
    public void run() {
        if (object instanceof NoteDetailHeaderBean) {
            NoteDetailHeaderBean bean = (NoteDetailHeaderBean) object;
            Util.setClipTxt(bean.note);
            PluginRely.showToast(R.string.content_copy);
        }
    }
}
