/*
 * Builds in code a RelativeLayout for the end of a list with three children: a divider line, a tip
 * text that starts INVISIBLE, and an empty-state block of icon and text that starts GONE. Callers
 * switch states through the public children and can recolour the tip, the empty text and the line.
 * offsetTopAndBottom is overridden to notify an optional listener each time the view is shifted
 * vertically.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.ResourceUtils;

public class LoadingView extends RelativeLayout {

    public TextView       mTvTips;
    public LinearLayout   mLlEmptyView;
    public View           mLine;
    private ImageView     emptyIcon;
    private TextView      emptyTipView;
    //列表末尾的图标宽度
    private static final int iconWidth    = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_150);
    //列表末尾的图标高度
    private static final int iconHeight   = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_100);
    //加载提示View的高度
    private static final int minHeight    = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_50);
    //列表末尾的图标和提示文字的空白
    private static final int tipPadding   = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_10);
    //分割线的高度
    private static final int dividerHeight   = ResourceUtils.getDimensionPixelSize2(R.dimen.common_divider_height);
    private              IOnOffsetTopAndBottomListener offsetListener;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        //加载视图
        mTvTips = new TextView(context);
        mTvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_14);
        mTvTips.setTextColor(CONSTANT.EINK_COLOR_DARK);
        // The tip is exactly minHeight tall, which is also the view's minimum height, so with the
        // empty block gone the tip fills the view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHeight);
        mTvTips.setLayoutParams(params);
        mTvTips.setGravity(Gravity.CENTER);
        mTvTips.setVisibility(INVISIBLE);

        //列表末尾的空页面，默认为隐藏状态
        mLlEmptyView = new LinearLayout(context);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the empty block vertically.
        params.addRule(CENTER_VERTICAL, -1);
        mLlEmptyView.setLayoutParams(params);
        mLlEmptyView.setOrientation(LinearLayout.VERTICAL);
        mLlEmptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        mLlEmptyView.setVisibility(GONE);

        LinearLayout.LayoutParams linearParams;
        emptyIcon = new ImageView(context);
        linearParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        emptyIcon.setLayoutParams(linearParams);
        emptyIcon.setVisibility(GONE);

        emptyTipView = new TextView(context);
        emptyTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_14);
        emptyTipView.setTextColor(CONSTANT.EINK_COLOR_DARK);
        emptyTipView.setGravity(Gravity.CENTER);
        emptyTipView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyTipView.setText(R.string.tip_no_data);
        // The top padding separates the text from the icon above it.
        emptyTipView.setPadding(0, tipPadding, 0, 0);

        mLlEmptyView.addView(emptyIcon);
        mLlEmptyView.addView(emptyTipView);

        //列表LoadingView上面的分割线
        mLine = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        mLine.setLayoutParams(lineParams);
        mLine.setBackgroundColor(ResourceUtils.getColor2(R.color.eink_divider_light));

        //本身属性
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setMinimumHeight(minHeight);

        //添加子视图
        addView(mLine);
        addView(mTvTips);
        addView(mLlEmptyView);
    }

    public void setEmptyIcon(int emptyIconId) {
        emptyIcon.setVisibility(GONE);
    }

    public void setEmptyTips(String text) {
        this.emptyTipView.setText(text);
    }

    @VersionCode(11100)
    public void setEmptyTipColor(@ColorInt int color) {
        this.emptyTipView.setTextColor(color);
    }

    @VersionCode(11100)
    public void setTipColor(@ColorInt int color) {
        mTvTips.setTextColor(color);
    }

    @VersionCode(11100)
    public void setLineColor(@ColorInt int color) {
        mLine.setBackgroundColor(color);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // The listener runs after the offset is applied, so it sees the new position.
        super.offsetTopAndBottom(offset);
        if (offsetListener != null) {
            offsetListener.onOffsetTopAndBottom();
        }
    }

    public void setOffsetTopAndBottomListener(IOnOffsetTopAndBottomListener listener) {
        this.offsetListener = listener;
    }

    public interface IOnOffsetTopAndBottomListener {
        void onOffsetTopAndBottom();
    }
}
