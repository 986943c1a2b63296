/*
 * Builds one bookshelf grid cell: a BookShelfCoverView at a left offset with a two-line title
 * under it, sized in initLayout from the cover's height and shadows. bindBookItem passes the item
 * to the cover, then refreshes the selection state and the title, where matches of the shelf's
 * search keyword are highlighted one character at a time. In select mode, refreshSelectStatus
 * leaves the cover's selection state alone.
 */
package com.torbedor.iReader.bookshelf.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.ui.view.widget.TextViewTwoLinesTruncateMiddle;
import app.bookshelf.model.BookInfo2;
import app.cloudsync.BookShelf;

public class BookShelfItemView extends FrameLayout {
    private boolean selectMode = false;
    public BookShelfCoverView coverView;
    public TextView titleView;
    private int highlightWidth;
    public BookInfo2 bookItem;
    private int leftOffset;
    /**
     * Cell height without top padding; setTopPadding adds its padding to this base.
     */
    private int itemHeight;


    public BookShelfItemView(@NonNull Context context, int coverWidth, int leftOffset) {
        this(context, coverWidth, leftOffset, true);
    }

    public BookShelfItemView(@NonNull Context context, int coverWidth, int leftOffset, boolean coverHasSpace) {
        super(context);
        this.leftOffset = leftOffset;
        initLayout(coverWidth, coverHasSpace);
    }

    private void initLayout(int coverWidth, boolean coverHasSpace) {
        coverView = new BookShelfCoverView(getContext());
        coverView.setId(R.id.id_bookshelf_all_bookcover);
        if (coverHasSpace) {
            coverView.setCoverWidthWithSelectedEdge(coverWidth);
        } else {
            coverView.setCoverWidth(coverWidth);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = leftOffset;
        coverView.setLayoutParams(lp);
        addView(coverView);
        highlightWidth = CONSTANT.DP_14;

        titleView = new TextViewTwoLinesTruncateMiddle(getContext());
        titleView.setLineSpacing(CONSTANT.DP_LINE_SPACE_14_M, 1.0f);
        titleView.setIncludeFontPadding(false);
        titleView.setTextColor(CONSTANT.EINK_COLOR_DARK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_14);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.gravity = Gravity.LEFT;
        // The title margins equal the left offset plus the side shadow on both sides, which keeps
        // the text within the cover's column.
        lpTitle.leftMargin = leftOffset + coverView.getShadowHor();
        lpTitle.rightMargin = lpTitle.leftMargin;
        // The title starts a small gap below the cover bottom, counting the top shadow above the
        // cover.
        lpTitle.topMargin = CONSTANT.DP_8 + coverView.getCoverHeight() + coverView.layoutTagText();
        titleView.setLayoutParams(lpTitle);
        addView(titleView);
        // Cell height is the top shadow, plus the cover, plus a fixed band for the title.
        itemHeight = coverView.layoutTagText() + coverView.getCoverHeight() + PluginRely.getDimen(R.dimen.dp_62);
        // Width is the cover, plus a shadow on each side, plus the offset on each side.
        int width = coverWidth + coverView.getShadowHor() * 2 + leftOffset * 2;
        setLayoutParams(new AbsListView.LayoutParams(width, itemHeight));
    }

    public void setTopPadding(int top) {
        // The same value returns early, so repeated calls do nothing.
        if (getPaddingTop() == top) {
            return;
        }
        setPadding(0, top, 0, 0);
        // Height is rebuilt from itemHeight rather than the current height, so changing padding
        // from 10 to 20 gives itemHeight + 20.
        getLayoutParams().height = itemHeight + top;
    }

    /**
     * Marks each character of each keyword match with its own replacement span; for example,
     * "abab" with keyword "ab" gets spans at indices 0 to 3.
     */
    private SpannableString highlightKeyword(String bookName) {
        if (bookName == null) {
            bookName = "";
        }
        final SpannableString ss = new SpannableString(bookName);
        String keyword = BookShelf.getInstance().getKeyword();
        // This check also keeps the loop finite, because indexOf with an empty string returns pos
        // itself and pos would never advance.
        if (TextUtils.isEmpty(keyword)) {
            return ss;
        }
        int pos = 0;
        int start = 0;
        int end = 0;
        do {
            pos = bookName.indexOf(keyword, pos);
            if (pos > -1) {
                end = pos + keyword.length();
                start = pos;
                while (start < end) {
                    ReplacementSpan selectSpan = EinkUtil.getSelectSpan(highlightWidth);
                    ss.setSpan(selectSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start++;
                }
                // Searching resumes after the match, so matches never overlap; the loop ends when
                // indexOf returns -1.
                pos = end;
            }
        } while (pos >= 0);
        return ss;
    }

    /**
     * 给样例内的控件设置数据
     */
    public void bindBookItem(BookInfo2 itemInfo) {
        // The field is stored even when null, so later refreshTitle and refreshSelectStatus calls
        // return at once.
        this.bookItem = itemInfo;
        if (bookItem == null) {
            return;
        }
        coverView.bindBook(bookItem);
        refreshSelectStatus();
        refreshTitle();
    }

    /**
     * 更新书籍状态： 选中、书籍在线状态
     */
    public void refreshSelectStatus() {
        // In select mode the cover's selection state stays as the caller set it.
        if (bookItem == null || selectMode) {
            return;
        }
        // While searching, the cover gets the search state together with the item's cloud flag.
        if (BookShelf.getInstance().isStateSearched()) {
            coverView.updateSelectStatus(true, bookItem.isCloud);
            return;
        }
        coverView.updateSelectStatus(false, false);
    }

    /**
     * 更新书籍标题
     */
    public void refreshTitle() {
        if (bookItem == null) {
            return;
        }
        // Folder items show lastChapter as their title and are never highlighted.
        if (bookItem.isTypeTwo()) {
            titleView.setText(bookItem.lastChapter);
            return;
        }
        if (BookShelf.getInstance().isShowingFiltered()) {
            titleView.setText(highlightKeyword(bookItem.bookName));
        } else {
            titleView.setText(bookItem.bookName);
        }
    }

    /**
     * 设置选中模式，主要是coverView刷新时是否需要刷新选中状态
     */
    @VersionCode(10700)
    public void setSelectMode(boolean isSelect) {
        this.selectMode = isSelect;
    }

    /**
     * 获取封面的左侧偏移量
     */
    @VersionCode(10800)
    public int getLeftOffset() {
        return leftOffset;
    }

    /**
     * 获得item的高度
     */
    public int getItemHeight() {
        return itemHeight;
    }
}
