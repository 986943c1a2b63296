/*
 * Handles actions from the public-note dialog, returning early while PluginRely reports a quick
 * click. Action 3 runs a like request behind a login check. Action 2 copies the public note into a
 * new BookHighLight and shares it through the fragment. Other actions are ignored.
 */
package com.torbedor.iReader.read.ui;

import app.notes2.PublicNoteDialog;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.model.PublicNoteBean;

class PublicNoteClickListener implements PublicNoteDialog.PublicNoteListener {
    final BookBrowserFragment fragment;

    PublicNoteClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoteAction(int action, PublicNoteBean bean, int pos) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        switch (action) {
            case 3:
                PluginRely.doWithCheckLogin(fragment.getActivity(), new NoteLikeRunnable(this, bean));
                break;

            case 2:
                BookHighLight highLight = new BookHighLight();
                highLight.openNoteId = String.valueOf(bean.id);
                // bookFilePath must hold a numeric id here, or Long.parseLong throws
                // NumberFormatException.
                highLight.bookId = Long.parseLong(fragment.bookFilePath);
                highLight.chapterName = fragment.getCurrentChapterName();
                highLight.isOpen = true;
                highLight.notesType = 2;
                highLight.summary = bean.content;
                highLight.remark = bean.note;
                highLight.unique = bean.uuid;
                // The highlight is built fresh from the bean, not looked up, so only the fields
                // set above carry over to shareNote.
                fragment.shareNote(pos, highLight);
                break;

            default:
                break;
        }
    }
}
