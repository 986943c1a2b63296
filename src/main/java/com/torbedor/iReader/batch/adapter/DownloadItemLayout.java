/*
 * Builds one row of the download list entirely in code. A horizontal content row holds a book
 * cover, a weighted text column and a trailing more button. The text column contains the title, a
 * hidden two-line title, the author and a status line with a hidden downloading icon, status text
 * and count. A checkbox and a bottom divider sit over that row as siblings in the frame. initViews
 * creates every child during construction and stores it in a public field, so adapter code fills
 * and toggles the views directly. Sizes come from dimension resources read once into static fields
 * and from per-instance dipToPixel conversions.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import com.torbedor.iReader.ui.view.widget.TextViewTwoLinesTruncateMiddle;

public class DownloadItemLayout extends FrameLayout {
    /**
     * dp35
     */
    private static final int checkBoxWidth = PluginRely.getDimen(R.dimen.dp_35);
    /**
     * dp30
     */
    private static final int moreButtonWidth = PluginRely.getDimen(R.dimen.dp_30);
    /**
     * dp16
     */
    private static final int marginLarge = PluginRely.getDimen(R.dimen.dp_16);
    /**
     * dp11
     */
    private static final int marginMedium = PluginRely.getDimen(R.dimen.dp_11);
    /**
     * dp8
     */
    private static final int paddingSmall = PluginRely.getDimen(R.dimen.dp_8);
    /**
     * dp6
     */
    private static final int countMargin = PluginRely.getDimen(R.dimen.dp_6);
    /**
     * dp5
     */
    private static final int marginTiny = PluginRely.getDimen(R.dimen.dp_5);
    /**
     * dp1
     */
    private static final int dividerThickness = PluginRely.getDimen(R.dimen.dp_1);
    /**
     * Parsed once per class load; only the status text uses this color.
     */
    private static final int statusColor = Color.parseColor("#8FC2EF");

    /**
     * Horizontal row with the cover, text column and more button; the checkbox and divider are
     * children of the frame, not of this row.
     */
    public LinearLayout contentLayout;
    /**
     * 书籍封面
     */
    public BookCoverView coverView;
    /**
     * 书籍标题
     */
    public TextView titleView;
    /**
     * 书籍作者
     */
    public TextView nameView;
    /**
     * 书籍下载中的标识
     */
    public ImageView downloadingIcon;
    /**
     * 书籍状态
     */
    public TextView statusView;
    /**
     * 下载卷数
     */
    public TextView countView;
    /**
     * 更多操作
     */
    public ImageView moreView;
    /**
     * 书籍选择状态
     */
    public ThreeStateCheckBox checkBox;
    /**
     * 分割线
     */
    public View divider;
    /**
     * 两行
     */
    public TextViewTwoLinesTruncateMiddle twoLinesTitleView;
    /**
     * Divider height is the dp_1 dimension capped at 2 px, e.g. 3 px on a dense screen becomes 2,
     * while 1 px stays 1.
     */
    private static final int dividerHeight = Math.min(dividerThickness, 2);

    public DownloadItemLayout(Context context) {
        this(context, null);
    }

    public DownloadItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initViews runs once per instance and every public
     * view field is assigned by the end of construction.
     */
    public DownloadItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
        this.setBackgroundColor(getResources().getColor(R.color.white));

        // Per-instance dp sizes converted with Util.dipToPixel, used alongside the static
        // dimension-resource sizes.
        int dp20 = Util.dipToPixel(20);
        int dp16 = Util.dipToPixel(16);
        int dp15 = Util.dipToPixel(15);
        int dp12 = Util.dipToPixel(12);
        int dp4 = Util.dipToPixel(4);

        contentLayout = new LinearLayout(context);
        this.contentLayout.setId(R.id.ll_download_content);
        this.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.contentLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(this.contentLayout);

        this.coverView = new BookCoverView(context);
        this.coverView.setId(R.id.iv_download_cover);
        // The cover is fixed at 48 dp wide.
        this.coverView.setCoverWidth(Util.dipToPixel(48), true);

        LinearLayout.LayoutParams bookLl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each margin subtracts the cover's shadow extent, so the cover image rather than its
        // shadow sits 20 dp from the left and 12 dp from the other edges; e.g. at 3x density a 4
        // px horizontal shadow turns the 60 px left margin into 56 px.
        bookLl.rightMargin = dp12 - this.coverView.getShadowHor();
        bookLl.leftMargin = dp20 - this.coverView.getShadowHor();
        bookLl.topMargin = dp12 - this.coverView.getShadowHeightTop();
        bookLl.bottomMargin = dp12 - this.coverView.getShadowHeightBottom();
        this.coverView.setLayoutParams(bookLl);
        contentLayout.addView(this.coverView);

        LinearLayout ll2 = new LinearLayout(context);
        ll2.setOrientation(LinearLayout.VERTICAL);
        ll2.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the text column take all the width left after the cover
        // and the more button.
        ll2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        contentLayout.addView(ll2);

        titleView = new TextView(context);
        titleView.setId(R.id.tv_download_title);
        titleView.setTextColor(0xff222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // A single line with a middle ellipsis keeps both the start and the end of a long title
        // visible.
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        LinearLayout.LayoutParams title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll2.addView(titleView, title);

        // Alternate title view, GONE until shown. It gets no id, unlike the other text views, so
        // it is reachable only through this field.
        twoLinesTitleView = new TextViewTwoLinesTruncateMiddle(getContext());
        twoLinesTitleView.setTextColor(0xff222222);
        twoLinesTitleView.setVisibility(View.GONE);
        twoLinesTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams ll6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll2.addView(twoLinesTitleView, ll6);

        nameView = new TextView(context);
        nameView.setId(R.id.tv_download_name);
        nameView.setTextColor(this.getResources().getColor(R.color.colorMinorDisable));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        nameView.setMaxLines(1);
        // The author name is cut at the end, on at most one line.
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams lpAuth = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpAuth.topMargin = dp4;
        ll2.addView(nameView, lpAuth);

        // Status line: downloading icon, status text and count, in that order, each vertically
        // centered.
        LinearLayout ll4 = new LinearLayout(context);
        ll4.setOrientation(LinearLayout.HORIZONTAL);
        ll4.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams ll4Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll4Params.topMargin = dp4;
        ll4Params.bottomMargin = dp4;
        ll4.setLayoutParams(ll4Params);
        ll2.addView(ll4);

        // Shown while the book downloads; hidden until a renderer shows it.
        downloadingIcon = new ImageView(context);
        downloadingIcon.setVisibility(View.GONE);
        ll4.addView(downloadingIcon);

        statusView = new TextView(context);
        statusView.setId(R.id.tv_download_status);
        statusView.setTextColor(statusColor);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Starts with the preset downloaded label until other code changes it.
        statusView.setText("已下载");
        LinearLayout.LayoutParams status = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        status.rightMargin = countMargin;
        ll4.addView(statusView, status);


        countView = new TextView(context);
        countView.setId(R.id.tv_download_count);
        countView.setTextColor(0xffb3b3b3);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // MATCH_PARENT width inside this row lets the count take whatever space remains after the
        // icon and status text.
        LinearLayout.LayoutParams bookCount = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bookCount.rightMargin = countMargin;
        ll4.addView(countView, bookCount);

        moreView = new ImageView(context);
        moreView.setId(R.id.iv_download_more);
        // Fixed width from the dp_30 dimension and full row height; with 8 dp padding on each
        // side, about 14 dp is left for the icon.
        LinearLayout.LayoutParams moreLp = new LinearLayout.LayoutParams(moreButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        moreLp.gravity = Gravity.CENTER;
        moreLp.leftMargin = paddingSmall;
        moreLp.rightMargin = dp15;
        moreView.setLayoutParams(moreLp);
        moreView.setPadding(paddingSmall, dp4, paddingSmall, dp4);
        // The icon bitmap is fetched through VolleyLoader from the icon_close_light drawable.
        moreView.setImageBitmap(VolleyLoader.getInstance().get(context, R.drawable.icon_close_light));
        contentLayout.addView(moreView);

        // The checkbox is added to the frame after contentLayout, so it draws over the start of
        // the row, 16 dp from the left and vertically centered.
        checkBox = new ThreeStateCheckBox(context);
        checkBox.setId(R.id.cb_download);
        FrameLayout.LayoutParams checkBoxLp = new FrameLayout.LayoutParams(checkBoxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxLp.leftMargin = dp16;
        checkBoxLp.gravity = Gravity.CENTER_VERTICAL;
        checkBox.setLayoutParams(checkBoxLp);
        addView(checkBox);

        // Pinned to the frame's bottom edge with 20 dp side insets, matching the cover's 20 dp
        // left inset.
        divider = new View(context);
        divider.setId(R.id.download_divider);
        FrameLayout.LayoutParams lpDivider = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        lpDivider.gravity = Gravity.BOTTOM;
        lpDivider.leftMargin = dp20;
        lpDivider.rightMargin = dp20;
        divider.setLayoutParams(lpDivider);
        divider.setBackgroundColor(0xffeeeeee);
        addView(divider);
    }
}
