/*
 * Scrolls the chapter list to the given chapter when run; setChapterList posts it, and it looks up
 * the row by id, falling back to the first row when the chapter is not found.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.List;

class SelectChapterTask implements Runnable {
    final ChapterListLayout layout;
    final ChapterItem chapter;
    final List list;

    SelectChapterTask(ChapterListLayout chapterListLayout, ChapterItem chapterItem, List list) {
        this.layout = chapterListLayout;
        this.chapter = chapterItem;
        this.list = list;
    }

    @Override
    public void run() {
        this.layout.chapterListView.setSelection(this.layout.indexOfChapter(this.chapter,
                this.list));
    }
}
