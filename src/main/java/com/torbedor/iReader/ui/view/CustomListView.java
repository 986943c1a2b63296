/*
 * A ListView that fades a toolbar and title in as a header row scrolls away. onScrollChanged
 * records the top and height of the first visible row per position in itemInfoCache. While row 0
 * is still partly showing, it shifts the header, shrinks the cover view and turns the scrolled
 * fraction into a 0..1 progress. updateTitleAlpha applies that progress to the toolbar background,
 * tint, status cover and title, and notifies an OnProgressListener. Nothing happens until a
 * toolbar and a header view have been set; refreshScrollState reruns the calculation for the
 * current position.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import statusbar.StatusBarHelper;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;

public class CustomListView extends ListView implements OnThemeChangedListener {

    private Drawable themeBackground;
    private int statusBarColor;
    private Paint paint;
    private ZYToolbar toolbar;
    private OnProgressListener progressListener;
    /**
     * Row snapshots keyed by adapter position; an entry is overwritten each time its position is
     * the first visible one.
     */
    private ArrayMap<Integer, ItemInfo> itemInfoCache = new ArrayMap<>();
    private View headerView, coverView, titleView;

    private boolean headerEnabled;

    private int titleColor;
    private Drawable themeDrawable;
    private Bitmap themeBitmap;
    private int themeColor;
    /**
     * Set through setHeaderHeight; the fade math below measures the header view instead.
     */
    public int headerHeight;
    private float scrollProgress = 0f;

    public CustomListView(Context context) {
        super(context);
        initTheme();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTheme();
    }

    private void initTheme() {
        paint = new Paint();
        // A ColorDrawable background is copied into a new instance so later setAlpha calls on the
        // toolbar background act on this copy rather than the drawable the theme returned; other
        // drawable types are used as returned.
        if (ThemeUtil.getThemeBackground() instanceof ColorDrawable) {
            themeBackground = new ColorDrawable(((ColorDrawable) ThemeUtil.getThemeBackground()).getColor());
        } else {
            themeBackground = ThemeUtil.getThemeBackground();
        }
        // initialize Color
        statusBarColor = ThemeManager.getInstance().getColor(R.color.theme_statusbar_background_color);
        // Where the status bar cannot be colored, a fixed semi-transparent color replaces the
        // theme color.
        statusBarColor = StatusBarHelper.isStatusBarColorSupported() ? statusBarColor : Color.parseColor("#66000000");
        titleColor = ThemeManager.getInstance().getColor(R.color.theme_title_color);
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    /**
     * The toolbar takes the theme background, and progress is reset to 0 so the bar starts
     * transparent with the title hidden.
     */
    public void setToolbar(ZYToolbar toolbar, View titleView) {
        this.toolbar = toolbar;
        this.titleView = titleView;
        if (toolbar != null) {
            toolbar.setBackgroundDrawable(themeBackground);
        }
        updateTitleAlpha(0.0f);
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fading needs a toolbar background to change, a header to measure and at least one row,
        // so any missing piece ends the method early.
        if (toolbar == null || toolbar.getBackground() == null || headerView == null || getChildCount() == 0) {
            return;
        }
        int firstVisiblePosition = getFirstVisiblePosition();
        View firstView = getChildAt(0);
        if (firstView == null) return;

        ItemInfo lastItem = lastItemInfo;

        if (lastItem != null && firstVisiblePosition == lastItem.position) {
            int currentHeight = firstView.getTop();
            int lastHeight = lastItem.top;
        }

        // initialize item
        ItemInfo itemInfo = itemInfoCache.get(firstVisiblePosition);
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
            itemInfoCache.put(firstVisiblePosition, itemInfo);
        }
        itemInfo.position = firstVisiblePosition;
        itemInfo.height = firstView.getMeasuredHeight();
        itemInfo.top = firstView.getTop();

        // The very first scroll event only seeds lastItemInfo and resets the title to transparent.
        if (lastItem == null) {
            lastItemInfo = itemInfo;
            updateTitleAlpha(0f);
            return;
        }

        // lastItemInfo advances only when a different position becomes the first visible row.
        if (firstVisiblePosition != lastItem.position) {
            int distance2 = measureDistance(itemInfo, lastItem);
            lastItemInfo = itemInfo;
        }

        // The effect applies only while row 0 is first and has moved up less than the header
        // height. Example: header 600, toolbar 150, row top -225 gives distance 225, percent 0.375
        // so the cover scales to 0.625, header shifts 202 (int of 202.5), cover shifts -112,
        // progress 225/450 = 0.5.
        if (firstVisiblePosition == 0 && -itemInfo.top < headerView.getMeasuredHeight()) {
            int distance = -itemInfo.top;
            int totalDisntance = headerView.getMeasuredHeight();
            float percent = (float) Math.abs(distance) / totalDisntance;

            // 设置header
            headerView.setTranslationY((int) (-itemInfo.top * 0.9f));
            if (coverView != null) {
                coverView.setScaleX(1.0f - percent);
                coverView.setScaleY(1.0f - percent);
                coverView.setTranslationY(itemInfo.top / 2);
            }
            scrollProgress = (float) distance / (headerView.getMeasuredHeight() - toolbar.getMeasuredHeight());
            // Clamped because the header can still show after the toolbar height is passed;
            // distance 500 over 450 would otherwise give 1.11.
            scrollProgress = Math.min(scrollProgress, 1.0f);

            paint.setAlpha((int) (scrollProgress * 255));

            updateTitleAlpha(scrollProgress);
        }
    }

    public float getScrollProgress() {
        return scrollProgress;
    }

    /**
     * 设置toolbar和titleView的透明效果
     */
    public void updateTitleAlpha(@FloatRange(from = 0, to = 1) float progress) {
        LOG.I("resetTitle", " progress" + progress);
        if (toolbar != null && toolbar.getBackground() != null) {
            toolbar.getBackground().setAlpha((int) (progress * 255));
            toolbar.setColorFilter(Util.getColor(progress, Color.WHITE, titleColor));
            toolbar.enableDrawStatusCover(progress > 0);
            if (progressListener != null) {
                progressListener.onStatusCoverChanged(progress > 0);
            }
        }

        if (titleView != null) {
            titleView.setAlpha(progress);
        }
    }

    private ItemInfo lastItemInfo;

    /**
     * Snapshot of one row: adapter position, top offset within the list and measured height.
     */
    private static class ItemInfo {
        int height;
        int position;
        int top;
    }

    public void setProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void onThemeChanged(boolean isNightTheme) {
        // Keeps the theme bitmap for bitmap backgrounds, otherwise the theme color; the paint
        // alpha is reapplied from the current progress, and titleColor is refreshed for the next
        // updateTitleAlpha call.
        themeDrawable = ThemeUtil.getThemeBackground();
        if (themeDrawable instanceof BitmapDrawable) {
            themeBitmap = ((BitmapDrawable) themeDrawable).getBitmap();
        } else {
            themeColor = ThemeManager.getInstance().getColor(R.color.theme_color);
        }
        if (paint != null) {
            paint.setAlpha((int) (scrollProgress * 255));
        }
        titleColor = ThemeManager.getInstance().getColor(R.color.theme_title_color);
    }

    public interface OnProgressListener {
        void onStatusCoverChanged(boolean hasCover);
    }

    /**
     * Pixel distance between two cached rows: the bottom of the lower-position row minus the top
     * of the higher one, plus one divider, plus height and divider for each cached row in between;
     * uncached positions in between are skipped. Example: from position 5 (top -30, height 120),
     * to position 7 (top 50), row 6 height 80, divider 1 gives 41 + 81 = 122.
     */
    private int measureDistance(ItemInfo from, ItemInfo to) {
        int multipy = 1;
        int first = from.position;
        int end = to.position;
        if (from.position > to.position) {
            first = to.position;
            end = from.position;
            // Reversed order negates the result, so the sign shows direction.
            multipy = -1;
        }
        ItemInfo firstView = itemInfoCache.get(first);
        ItemInfo lastView = itemInfoCache.get(end);
        int distance = firstView.top + firstView.height - lastView.top;
        distance += this.getDividerHeight();

        for (int i = first + 1; i < end; i++) {
            ItemInfo itemInfo = itemInfoCache.get(i);
            if (itemInfo != null) {
                distance += itemInfo.height + this.getDividerHeight();
            }
        }
        distance *= multipy;
        return distance;
    }

    /**
     * Replays onScrollChanged with unchanged coordinates so the header and title state are
     * recomputed from the rows' current positions.
     */
    public void refreshScrollState() {
        int x = this.getScrollX();
        int y = this.getScrollY();
        onScrollChanged(x, y, x, y);
    }
}
