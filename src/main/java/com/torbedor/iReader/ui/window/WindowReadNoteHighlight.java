/*
 * Puts a small clickable arrow button exactly over a given highlight rectangle, inside a frame
 * padded by 5dp on every side. `build` creates the frame and button from the rectangle. `contains`
 * accepts touches only inside that padded frame, so everything outside passes through. Both
 * animations are empty and animation is disabled in the constructor. A click reports
 * `MENU_ID_NAVI_ICON` to the listener.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.Util;

public class WindowReadNoteHighlight extends AbsWindow {
    private RectF highlightRect;
    OnNoteHighlightClickListener clickListener;
    private FrameLayout rootLayout;
    private int padding;

    /**
     * A null rectangle becomes an empty one, giving a zero-size button at the origin inside a
     * frame 10dp square.
     */
    public WindowReadNoteHighlight(Context context, RectF rectf, OnNoteHighlightClickListener clickL) {
        super(context);
        highlightRect = rectf;
        if (highlightRect == null) {
            highlightRect = new RectF();
        }
        clickListener = clickL;
        disableAnimation();
        padding = Util.dipToPixel(5);
    }

    @Override
    protected boolean contains(float x, float y) {
        // `rootLayout` is created in `build`, so this hit test relies on `build` having run first.
        Rect rect = new Rect(rootLayout.getLeft(), rootLayout.getTop(),
                rootLayout.getRight(), rootLayout.getBottom());
        return rect.contains((int) x, (int) y);
    }

    @Override
    public void onEnterAnimation() {

    }

    @Override
    public void onCloseAnimation() {

    }

    @Override
    public void build(int styleID) {
        super.build(styleID);
        initHighlightView();
    }

    private void initHighlightView() {
        // Sizes are cut to whole pixels, so fractional parts of the rectangle are dropped.
        int w = (int) highlightRect.width();
        int h = (int) highlightRect.height();

        rootLayout = new FrameLayout(getContext());
        rootLayout.setPadding(padding, padding, padding, padding);
        // The frame grows by the padding on each side and is shifted back by it. Example: a rect
        // at left 100, top 200, 40x20, with 15px padding, gives a 70x50 frame at margins 85, 185.
        // The 40x20 arrow then sits inside the padding, exactly on the rect.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w + padding * 2, h + padding * 2);
        lp.leftMargin = (int) highlightRect.left - padding;
        lp.topMargin = (int) highlightRect.top - padding;
        rootLayout.setLayoutParams(lp);
        addRoot(rootLayout);

        int corner = Util.dipToPixel(2);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(corner);
        // Draws a rounded 2dp background in the annotation-count color behind a white arrow icon.
        drawable.setColor(HighLighter.COLOR_ANNOTATION_COUNT_BG);
        ImageView ivNavi = new ImageView(getContext());
        ivNavi.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        BM.setVectorDrawable(ivNavi, R.drawable.ic_arrow_right, "icon", PluginRely.getColor(R.color.white));
        ivNavi.setBackgroundDrawable(drawable);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, h);
        ivNavi.setLayoutParams(fl);
        rootLayout.addView(ivNavi);

        // With no listener, the frame's click handler is cleared, so taps inside it do nothing.
        if (clickListener == null) {
            rootLayout.setOnClickListener(null);
        } else {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(OnNoteHighlightClickListener.MENU_ID_NAVI_ICON);
                }
            });
        }
    }

    /**
     * The menu id passed to `onClick` tells the callback which element was tapped; the arrow
     * button reports 1.
     */
    public interface OnNoteHighlightClickListener {
        int MENU_ID_NAVI_ICON = 1;

        void onClick(int menuId);
    }

}
