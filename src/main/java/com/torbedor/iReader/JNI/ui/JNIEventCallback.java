package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/**
 * Asked by the reading core, while it lays out pages, for content that the app supplies.
 */
public interface JNIEventCallback {
    String onLoadInformationIdeaCountEvent(int cindex, float curPageBegin, int pageCount, float curPageEnd);

    JNIHtmlItem onLoadFeeHtml(int chapterId);

    JNIHtmlItem onLoadPageAdHtml(int chapterId, int pageIndex, RectF rect, RectF rectF, int windowWidth, boolean isNight);

    JNIHtmlItem onLoadPagePatchHtml(int chapterId, int pageIndex, boolean isNight, boolean isPayBook);
}
