package com.torbedor.iReader.idea;

/**
 * Posted once the idea dialog's editor holds the text it opened with: selects all of it, so
 * typing replaces it.
 */
class SelectAllClickListener implements Runnable {
    final IdeaDialog dialog;

    SelectAllClickListener(IdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.editor != null) {
            dialog.editor.requestFocus();
            dialog.editor.selectAll();
        }
    }
}
