/*
 * Lays out adapter-supplied views in a grid of equal-width cells. setAdapter adds every item once
 * as a child. onMeasure picks 4 or 5 columns from the last child's natural width, caps the column
 * count at the number of children, sizes each cell and sums the row heights. onLayout places
 * children row by row using the columnCount and itemSpacing that onMeasure left in fields, so a
 * measure pass has to run first.
 */
package com.torbedor.iReader.batch.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.tools.Util;

public class ChapterLayout extends ViewGroup {

    private BaseAdapter adapter;

    /**
     * Recomputed on every onMeasure, so a value set through setColumnCount holds only until the
     * next measure pass.
     */
    protected int columnCount = 3;
    /**
     * Horizontal gap in pixels, derived from columnSpacing and the measured width in onMeasure and
     * reused by onLayout.
     */
    private int itemSpacing;
    private int rowSpacing;
    private int columnSpacing;

    private int rowMaxHeight;

    /**
     * Measured width above which the last child counts as wide, which makes the grid use 4 columns
     * instead of 5.
     */
    private int wideItemThreshold;
    /**
     * Exact cell width given to every child when there are fewer than 4 children.
     */
    private int minItemWidth;

    private int itemMargin;

    public ChapterLayout(Context context) {
        super(context);
        initDimensions(context);
    }

    public ChapterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    public ChapterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions(context);
    }

    @TargetApi(21)
    public ChapterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDimensions(context);
    }

    public void setColumnCount(int columnCount) {
        if (this.columnCount != columnCount) {
            this.columnCount = columnCount;
            requestLayout();
        }
    }

    public void setColumnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
        requestLayout();
    }

    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
        requestLayout();
    }

    private void initDimensions(Context context) {
        minItemWidth = Util.dipToPixel(66);
        itemMargin = Util.dipToPixel(12);
        wideItemThreshold = Util.dipToPixel(64);
    }

    /**
     * Each item is created once, with no convertView and no parent. The adapter is not observed,
     * so data changes show only after setAdapter is called again.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(i, null, null),
                    i, new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // The last child is measured with the parent's specs only to sample its natural width. For
        // example, a child wider than 64dp selects 4 columns.
        View lastChild = getChildAt(getChildCount() - 1);
        measureChild(lastChild, widthMeasureSpec, heightMeasureSpec);
        if (lastChild.getMeasuredWidth() > wideItemThreshold) {
            columnCount = 4;
        } else {
            columnCount = 5;
        }

        int childCount = getChildCount();
        // With 3 children and 5 columns, columnCount drops to 3, so the cell division and row
        // breaks work from the real child count.
        if (childCount < columnCount) {
            columnCount = childCount;
        }

        // The column spacing is given relative to a 1080px wide layout.
        itemSpacing = (width * columnSpacing / 1080);

        // Cell width is the inner width minus all gaps, split evenly. A width of 1080, no padding,
        // columnSpacing 30 and 4 columns give a 30px gap and (1080 - 90) / 4 = 247px cells;
        // integer division drops the remainder.
        int itemWidth;
        rowMaxHeight = 0;
        int height = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Fewer than 4 children get a fixed 66dp cell instead of stretching across the
                // width.
                if (childCount < 4) {
                    child.measure(MeasureSpec.makeMeasureSpec(minItemWidth,
                            MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    itemWidth = width - paddingLeft - paddingRight;
                    itemWidth -= (itemSpacing * (columnCount - 1));
                    itemWidth /= columnCount;
                    child.measure(
                            MeasureSpec.makeMeasureSpec(itemWidth,
                                    MeasureSpec.EXACTLY), heightMeasureSpec);
                }
                int childHeight = getChildAt(i).getMeasuredHeight();
                if (childHeight >= rowMaxHeight) {
                    rowMaxHeight = childHeight;
                }
                // At the end of each full row, the tallest child plus rowSpacing is added to the
                // height and the row maximum resets.
                if ((i + 1) % columnCount == 0) {
                    height += rowMaxHeight;
                    height += rowSpacing;
                    rowMaxHeight = 0;
                }
                // A final partial row is counted here, because the full-row check above never
                // fires for it.
                if (childCount % columnCount != 0 && i == childCount - 1) {
                    height += rowMaxHeight;
                    height += rowSpacing;
                }
            }
        }
        height += paddingTop + paddingBottom;
        // One rowSpacing is removed because the last row has no gap below it. For example, 7
        // children of height 40 in 4 columns with rowSpacing 10 give 50 + 50 - 10 = 90, plus
        // padding.
        height -= rowSpacing;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        // Positions are computed relative to this view from padding alone, so l, t, r and b are
        // not read.
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int height = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Row and column come from the child index, so GONE children still keep their cell
                // empty.
                int row = i / columnCount;
                int col = i % columnCount;
                // At the start of each row, the previous row's tallest height is added to the
                // running top. Row r therefore starts at paddingTop plus the earlier row heights
                // plus r rowSpacings.
                if (col == 0) {
                    paddingTop += height;
                    height = 0;
                }
                int itemWidth = child.getMeasuredWidth();
                int itemHeight = child.getMeasuredHeight();
                if (itemHeight >= height) {
                    height = itemHeight;
                }
                // Uses this child's own width as the column stride, which fits the grid because
                // onMeasure gives every child the same exact width. For example, width 247 and gap
                // 30 put column 2 at paddingLeft + 554.
                int childLeft = paddingLeft + (col * (itemWidth + itemSpacing));
                int childRight = childLeft + itemWidth;
                int childTop = paddingTop + (rowSpacing * row);

                int childBottom = childTop + itemHeight;

                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }

    }
}
