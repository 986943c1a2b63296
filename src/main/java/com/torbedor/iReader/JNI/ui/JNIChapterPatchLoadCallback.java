package com.torbedor.iReader.JNI.ui;

import java.util.List;

/**
 * Asked by the reading core for the pieces to add at the end of a chapter.
 */
public interface JNIChapterPatchLoadCallback {
    List<JNIChapterPatchItem> loadChapterFooter(int chapIndex);
}
