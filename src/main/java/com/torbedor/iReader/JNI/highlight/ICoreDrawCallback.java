package com.torbedor.iReader.JNI.highlight;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Called by the reading core while it draws a page, so selections, marks and notes are drawn
 * over the text.
 */
public interface ICoreDrawCallback {
    Picture getPicture();

    void setDrawVisibility(boolean draw);

    void setPoints(PointF point, MarkLineInfo lineInfo, int flag);

    void setHighlightTurnPagePoints(float px, float py, float x1, float y1);

    void showHighLightView();

    void hideHighLightView();

    void requestRefreshView();

    void drawDecorationAfterDrawPage(Canvas canvas, int pageIndex);

    void correctMarkParargaphAttrBeforeDrawPage(int chapterIdx, long markId, int startPara, int endPara, int type);

    void drawPageBegin();

    void drawPageEnd();

    void drawBeforeRend(Canvas canvas, MarkRenderDrawParam markParam);

    void drawAfterRend(Canvas canvas, MarkRenderDrawParam markParam);

    RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam markParam);

    RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam markParam);

    void drawActiveImageEffect(Canvas canvas, RectF rect);

    void drawGalleryImageEffect(Canvas canvas, RectF rect, int page, int imgCount);

    void drawSelectRend(Canvas canvas, RectF r, RectF end, int selectType);
}
