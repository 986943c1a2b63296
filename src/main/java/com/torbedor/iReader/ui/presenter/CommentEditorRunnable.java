/*
 * Opens the reply editor for a comment on the current public note;
 * NoteDetailPresenter.replyComment runs it once the login check passes.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

class CommentEditorRunnable implements Runnable {
    final NoteDetailPresenter presenter;

    CommentEditorRunnable(NoteDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        Bundle editConfig = new Bundle();
        editConfig.putInt("commentType", 1);
        editConfig.putString("circleId", this.presenter.noteId);
        // Left empty; buildComment attaches a quoted reply only when this key holds a non-empty
        // id.
        editConfig.putString("submitReplyTopicId", "");
        editConfig.putString("textHint", this.presenter.getView().getString(R.string.note_detail_post_comment));
        ZyEditorHelper.showReply(editConfig, null, null);
    }
}
