/*
 * Turns a tap on a catalogue row into an onItemSelected call on the panel's callback, passing the
 * adapter's item at the tapped index.
 */
package app.notes2;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import ui.callback.ItemClickListener;

import java.util.List;

class ChapterClickListener implements ItemClickListener {
    final CataloguePanel.CatalogueView owner;
    final List chapters;

    ChapterClickListener(CataloguePanel.CatalogueView owner, List chapters) {
        this.owner = owner;
        this.chapters = chapters;
    }

    @Override
    public void onItemClick(Object object, int everyUnLockClick, int position) {
        onChapterSelected((ChapterItem) object, everyUnLockClick, position);
    }

    public void onChapterSelected(ChapterItem item, int index, int position) {
        // The second click argument serves as the index, and the tapped object itself is not used.
        // Nothing happens without a callback or chapter list, or when the index is at or past the
        // list's size.
        if (owner.panel.callback != null && chapters != null && index < chapters.size()) {
            owner.panel.callback.onItemSelected(owner.chapterAdapter.getItem(index), owner.chapterAdapter, index);
        }
    }
}
