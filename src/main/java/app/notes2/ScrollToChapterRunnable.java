/*
 * Scrolls the catalogue list so the given chapter's row sits at the top of the view.
 */
package app.notes2;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.List;

class ScrollToChapterRunnable implements Runnable {
    final CataloguePanel.CatalogueView owner;
    final ChapterItem chapter;
    final List chapters;

    ScrollToChapterRunnable(CataloguePanel.CatalogueView owner, ChapterItem chapter, List chapters) {
        this.owner = owner;
        this.chapter = chapter;
        this.chapters = chapters;
    }

    @Override
    public void run() {
        // An offset of 0 aligns the row with the top, and a chapter that is not found scrolls to
        // position 0.
        owner.layoutManager.scrollToPositionWithOffset(owner.indexOfChapter(chapter, chapters), 0);
    }
}
