/*
 * Bridges the editor view's control bar to the dialog: a submit from the editor calls
 * IdeaDialog.submit, and editResult is ignored in favour of the dialog reading its own editor.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

class IdeaInteractListener implements ZyEditorHelper.IInteractListener {
    final IdeaDialog dialog;

    IdeaInteractListener(IdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void submit(ZyEditorView view, String editResult) {
        dialog.submit();
    }

    /**
     * Image and book insertion do nothing for this dialog.
     */
    @Override
    public void insertImg(ZyEditorView view) {
    }

    @Override
    public void insertBook(ZyEditorView view, String bookInfo) {
    }
}
