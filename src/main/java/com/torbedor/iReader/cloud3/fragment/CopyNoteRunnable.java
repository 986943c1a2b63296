/*
 * Copies a note's text to the clipboard and shows a confirmation toast when run. Notes copy their
 * remark and plain highlights copy their summary, and items that are not an IdeaItem do nothing,
 * not even the toast.
 */
package com.torbedor.iReader.cloud3.fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

class CopyNoteRunnable implements Runnable {

    final Object note;
    final BookNoteDetailFragment fragment;

    CopyNoteRunnable(BookNoteDetailFragment fragment, Object note) {
        this.fragment = fragment;
        this.note = note;
    }

    @Override
    public void run() {
        if (note instanceof IdeaItem) {
            IdeaItem ideaItem = (IdeaItem) note;
            Util.setClipTxt(ideaItem.isNote() ? ideaItem.remark : ideaItem.summary);
            PluginRely.showToast(R.string.content_copy);
        }
    }
}
