/*
 * Handles the button events of the chapter-cache delete dialog. Event 11 finishes the reader,
 * deletes the .zycp files that ZycpFileFilter picks from the book's serialized EPUB directory,
 * clears the per-book dialog preference and logs "confirm". Event 1 does nothing. Any other event
 * logs "cancel" and clears the preference only when the check box is ticked.
 */
package com.torbedor.iReader.read.ui;

import android.widget.CheckBox;

import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;

class ChapterCacheDeleteListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;
    final CheckBox checkBox;

    ChapterCacheDeleteListener(BookBrowserFragment f, CheckBox box) {
        this.fragment = f;
        this.checkBox = box;
    }

    @Override
    public void onEvent(int what, Object param) {
        if (what == 11) {
            fragment.finish();
            File root = new File(PATH.getSerializedEpubBookDir(fragment.getBookId2()));
            if (root.isDirectory()) {
                File[] files = root.listFiles(new ZycpFileFilter(this));
                for (File item : files) {
                    item.delete();
                    if ((root.isFile()) && (root.exists())) {
                        root.delete();
                    }
                }
            }
            // The key is the fixed prefix plus the book id, so each book has its own dialog entry.
            TmpBookPrefs.getInstance().remove("chapter_content_delete_dialog" + fragment.getBookId2());
            fragment.logDeleteDialogClick("confirm");
        } else if (what == 1) {
            // ignore
        } else {
            if (this.checkBox.isChecked()) {
                TmpBookPrefs.getInstance().remove("chapter_content_delete_dialog" + fragment.getBookId2());
            }
            fragment.logDeleteDialogClick("cancel");
        }
    }
}
