/*
 * Once the tagging view has been measured, moves it into a new scrolling bubble layout. The bubble
 * goes above the anchor rectangle or, when there is no room there, on whichever side has more
 * space, and is shown in a WindowSite under window id 900000002. Width is capped at maxWidth, and
 * the window is kept inside the content root horizontally. Both the triangle offset and the
 * horizontal pivot follow the anchor's center.
 */
package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.ui.window.WindowSite;

// 根据内容尺寸和锚点矩形计算气泡窗口的位置与三角指示，并显示。
class TaggingPopupPositioner implements TaggingViewExtended.OnMeasureListener {
    private final BookBrowserFragment fragment;
    private final TaggingViewExtended taggingView;
    private final int maxWidth;
    private final int paddingX;
    private final int paddingY;
    private final Rect anchorRect;

    TaggingPopupPositioner(BookBrowserFragment fragment, TaggingViewExtended taggingView,
            int maxWidth, int paddingX, int paddingY, Rect anchorRect) {
        this.fragment = fragment;
        this.taggingView = taggingView;
        this.maxWidth = maxWidth;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.anchorRect = anchorRect;
    }

    @Override
    public void onMeasured(int contentWidth, int contentHeight) {
        ViewGroup parent = (ViewGroup) taggingView.getParent();
        // The view is first removed from the parent it was measured in, because an Android view
        // can have only one parent and it is added to the scroll view below.
        parent.removeView(taggingView);
        taggingView.setVisibility(View.VISIBLE);

        if (contentWidth > maxWidth) {
            contentWidth = maxWidth;
        }

        int winX;
        int winY;
        final int winW;
        int winH;
        float pivotY;
        int screenW = fragment.contentRoot.getMeasuredWidth();
        int screenH = fragment.contentRoot.getMeasuredHeight();
        TaggingLayout bodyLayout = new TaggingLayout(fragment.getActivity());

        // For example, content 200x100 with paddingX 10, paddingY 8 and a 12-pixel triangle gives
        // a 220x128 window.
        winW = contentWidth + paddingX * 2;
        winH = contentHeight + paddingY * 2 + bodyLayout.getTriangleHeight();

        pivotY = 1F;

        // The window is centered on the anchor and set 5 pixels above its top. For example, an
        // anchor from 100 to 300 with width 220 gives winX 90.
        winX = anchorRect.left + (anchorRect.right - anchorRect.left) / 2 - winW / 2;
        winY = anchorRect.top - winH - 5;
        int triangleWidth = bodyLayout.getTriangleWidth();
        int desiredOffset = 5;
        // 左右越界时改为距边缘 paddingX 放置
        if (winX < 0) {
            winX = paddingX;
        } else if (winX + winW > screenW) {
            winX = screenW - winW - paddingX;
        }

        // This is the triangle's left offset inside the window, measured to the anchor center. It
        // is worked out after the horizontal shift so it follows the moved window.
        final int centerX = anchorRect.left + (anchorRect.right - anchorRect.left) / 2
                - (triangleWidth / 2 + winX);
        bodyLayout.setTriangle(centerX, true);
        // 上方放不下时，选择锚点上下空间较大的一侧
        if (winY < 0) {
            int spaceTop = anchorRect.top - desiredOffset;
            int spaceBottom = screenH - anchorRect.bottom - desiredOffset;
            // Placing below starts at the anchor bottom, flips the triangle and the pivot to the
            // top, and shrinks the height to the space left. Placing above shrinks to spaceTop and
            // sits flush on the anchor top, without the 5-pixel gap.
            if (spaceTop < spaceBottom) {
                winY = anchorRect.bottom;
                pivotY = 0;
                bodyLayout.setTriangle(centerX, false);
                winH = spaceBottom <= winH ? spaceBottom : winH;
            } else {
                if (spaceTop <= winH) {
                    winH = spaceTop;
                }
                winY = anchorRect.top - winH;
            }
        }

        ScrollView scrollView = new ScrollView(fragment.getActivity());
        // The scroll view is as wide as the capped content, so content taller than the reduced
        // window height scrolls.
        scrollView.setLayoutParams(new WindowManager.LayoutParams(contentWidth, WindowManager.LayoutParams.WRAP_CONTENT));
        scrollView.addView(taggingView);
        scrollView.setVerticalScrollBarEnabled(false);
        bodyLayout.addView(scrollView);
        bodyLayout.setBackgroundColor(0);
        bodyLayout.setPadding(paddingX, paddingY, paddingX, paddingY);

        WindowSite bodyView = new WindowSite(fragment.getActivity().getApplicationContext(),
                winX, winY, winW, winH);
        // The horizontal pivot is the anchor center as a fraction of the window width. For
        // example, center 200, winX 90 and winW 220 give 0.5.
        bodyView.setWindowPivotY(pivotY, (anchorRect.left + (anchorRect.right - anchorRect.left)
                / 2 - winX) * 1.0F / winW);
        bodyView.setBodyView(bodyLayout);

        fragment.mControl.show(900000002, bodyView);
    }
}
