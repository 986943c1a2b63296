/*
 * Opens the comment editor for the presenter's note through ZyEditorHelper.showReply. It passes
 * the default comment type 1, the note id as the circle id, an empty reply topic id and a themed
 * hint.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

class ShowReplyRunnable implements Runnable {
    final EinkNoteDetailPresenter presenter;

    ShowReplyRunnable(EinkNoteDetailPresenter p) {
        presenter = p;
    }
    @Override
    public void run() {
        Bundle args = new Bundle();
        args.putInt("commentType", EinkNoteDetailPresenter.TYPE_DEFAULT);
        args.putString("circleId", presenter.noteId);
        args.putString("submitReplyTopicId", "");
        args.putString("textHint", presenter.getView().getString(R.string.note_detail_post_comment));
        ZyEditorHelper.showReply(args, null, null);
    }
}
