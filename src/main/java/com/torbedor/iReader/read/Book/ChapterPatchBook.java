/*
 * Registers the book as the layout's chapter-patch load callback when opening it and maps chapter
 * indexes to catalog indexes for type codes 5 and 24. After opening, it adopts an existing cover
 * file when none is recorded.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.List;

public abstract class ChapterPatchBook extends BookAnnotator implements JNIChapterPatchLoadCallback {

    private static final int CHAPTER_PATCH_TIMEOUT = 15 * 1000;

    protected ChapterPatchBook(String mAddr) {
        super(mAddr);
    }

    @Override
    public int getChapterIndex() {
        if (mLayout == null) {
            return 0;
        }

        int index = super.getChapterIndex();

        // For layout book types 5 and 24, the layout index is mapped to a catalog index, and a
        // negative result becomes 0.
        if (mLayout.getBookInfo() != null && (mLayout.getBookInfo().mBookType == 5
                || mLayout.getBookInfo().mBookType == 24)) {
            index = mLayout.getChapterCatalogIndex(index);
            if (index < 0) {
                index = 0;
            }
        }
        return index;
    }

    @Override
    protected int openBook() {
        // The callback is registered before opening so the layout can call it while the book
        // opens.
        mLayout.setChapterPatchLoadCallback(this);
        int result = super.openBook();
        //打开完成后，更新封面
        if (mBookItem.mCoverPath == null && mBookItem.mBookID > 0) {
            // Only when no cover is recorded and the server id is positive is the standard cover
            // path adopted, and only if that file exists.
            String coverPath = PATH.getCoverPathName(mBookItem.mType, mBookItem.mBookID);
            File aFile = new File(coverPath);
            if (aFile.exists()) {
                mBookItem.mCoverPath = coverPath;
            }
        }

        return result;
    }

    @Override
    public List<JNIChapterPatchItem> loadChapterFooter(int chapIndex) {
        // No footer items are supplied here.
        return null;
    }

}
