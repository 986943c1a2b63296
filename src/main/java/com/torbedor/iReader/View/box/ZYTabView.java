/*
 * Horizontal tab strip that lays out equal-width text tabs and draws an optional bottom divider
 * plus an indicator that slides between tabs. buildTab creates the tab views. The colour setters
 * affect only tabs built later and later setIndexSelected calls, while the click listener is
 * attached only to tabs that already exist, so call order matters. setIndexSelected recolours tab
 * text, and updateSelectDive moves the indicator using a position and a fractional offset.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.slidingBar.TabIndicationInterpolator;

public class ZYTabView extends FrameLayout{

    private TextView[] tabViews;
    private int selectedIndex = 0;
    OnHeadTabClickedListener tabClickedListener;
    private int tabCount = 0;
    private float tabTextSize = PluginRely.getDimen(R.dimen.dp_15);
    private int unselectedColor = APP.getResources().getColor(R.color.common_ink_text_tertiary);;
    /**
     * When reading night mode is on, initView replaces these defaults with the night menu colours.
     */
    private int selectedColor = Util.getNightColor(APP.getResources().getColor(R.color.common_ink_text_primary));
    private int divColor = 0;
    private int divHeight = PluginRely.getDimen(R.dimen.px_1);
    private int selectDivWidth = APP.getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_line_width);
    private int indicatorHeight = CONSTANT.DP_2;
    private Paint divPaint;
    private Paint selectPaint;
    private float selectOffset = 0f;
    private TabIndicationInterpolator interpolator = new TabIndicationInterpolator.SmartIndicationInterpolator();
    private int selectPosition = 0;
    private RectF indicatorRect = new RectF();
    private boolean showUnderline = true;


    public ZYTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZYTabView(Context context) {
        super(context);
        initView(context);
    }

    public ZYTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Night colours are chosen once at construction; a later change of mode does not update
        // them.
        if(ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()){
            unselectedColor = APP.getResources().getColor(R.color.nightReadMenuText);
            selectedColor = APP.getResources().getColor(R.color.nightColorTextAccent);
        }
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The indicator paint takes the selected colour here, and setSelectedTabColor later
        // changes only tab text, so the indicator needs setSelectPaintColor.
        selectPaint.setColor(selectedColor);
    }
    public void updateSelectDive(int position , float offset){
        this.selectPosition = position;
        this.selectOffset = offset;
        ViewCompat.postInvalidateOnAnimation(ZYTabView.this);;
    }

    public void buildTab(int[] stringIds){
        // Null or empty input leaves existing tabs untouched. A second call adds new children
        // without removing the earlier ones.
        if(null == stringIds || 0 == stringIds.length){
            return;
        }
        tabCount = stringIds.length;
        tabViews = new TextView[tabCount];
        Context context = getContext();
        for(int i = 0 ; i < tabCount ; i++){
            tabViews[i] = new TextView(context);
            tabViews[i].setText(stringIds[i]);
            tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            if(selectedIndex == i){
                tabViews[i].setTextColor(selectedColor);
            }else{
                tabViews[i].setTextColor(unselectedColor);
            }
            // Text longer than six ems stays on one line, with an ellipsis in the middle.
            tabViews[i].setMaxEms(6);
            tabViews[i].setSingleLine();
            tabViews[i].setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tabViews[i].setGravity(Gravity.CENTER);
            tabViews[i].setBackgroundResource(R.drawable.bg_water_wave_rectangle);
            LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(tabViews[i],layoutParams );
        }
    }

    /**
     * Has no effect on text already shown, only on tabs built later and on later setIndexSelected
     * calls.
     */
    public void setSelectedTabColor(int selectedColor){
        this.selectedColor = selectedColor;
    }
    public void setSelectPaintColor(int selectedColor){
        this.selectPaint.setColor(selectedColor);
    }

    public void setTabTextSize(int textSize){
        this.tabTextSize = textSize;
    }

    public void setUnSelectedTabColor(int unselectedColor){
        this.unselectedColor = unselectedColor;
    }

    public void setSelectDivWith(int divWidth){
        this.selectDivWidth = divWidth;
    }

    public void setOnTabClickedListener(OnHeadTabClickedListener listener){
        this.tabClickedListener = listener;
        // Must run after buildTab, because before it tabViews is null and no tab gets a handler.
        // Each tab carries its index as a tag, and the listener field is read at click time.
        if(null != tabViews) {
            for (int i = 0; i < tabCount; i++) {
                tabViews[i].setTag(R.id.tag_key, Integer.valueOf(i));
                tabViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = ((Integer)v.getTag(R.id.tag_key)).intValue();
                        if(null != tabClickedListener) {
                            tabClickedListener.onTabClicked(index,v);
                        }
                    }
                });
            }
        }
    }

    public void setDivColor(int divColor){
        this.divColor = divColor;
        // Zero means no divider line; any other value rebuilds the paint with the new colour.
        if(0 != this.divColor){
            divPaint = new Paint();
            divPaint.setColor(divColor);
        }
    }

    public void setIndexSelected(int index){
        // index is not range-checked and must lie within the built tabs. Only the text colours
        // change; the indicator follows updateSelectDive.
        if(selectedIndex == index)return;
        tabViews[selectedIndex].setTextColor(unselectedColor);
        selectedIndex = index;
        tabViews[selectedIndex].setTextColor(selectedColor);
    }

    public interface OnHeadTabClickedListener{
        void onTabClicked(int ix, View v);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showUnderline)
            return;
        // 绘制底部的线
        if(0 != divColor){
            if(null == divPaint){
                divPaint = new Paint();
                divPaint.setColor(divColor);
            }
            canvas.drawRect(0,getMeasuredHeight() - divHeight,getWidth(),getMeasuredHeight(),divPaint);
        }
        // A child must exist at selectPosition.
        View selectChild = getChildAt(selectPosition);

        // Centres an indicator selectDivWidth wide under the child. Example: a child at left 0
        // with width 120 and an indicator width of 40 gives 0 − (40 − 120) / 2 = 40, so the
        // indicator spans 40–80.
        int left = selectChild.getLeft() - (selectDivWidth - selectChild.getWidth()) / 2 ;

        // 画选中部分
        if (selectPosition < getChildCount() - 1) {
            View nextChild = getChildAt(selectPosition + 1);
            // A next tab at left 120 with width 120 gives an indicator left of 160; an offset of
            // 0.5 then gives 40 + 0.5 × 120 = 100, truncated to int by the compound assignment.
            int nextChildLeft = nextChild.getLeft() - (selectDivWidth - nextChild.getWidth()) / 2;
            // 按偏移在当前与下一个标签之间插值
            left += selectOffset * (nextChildLeft - left);
        }
        indicatorRect.set(left, getMeasuredHeight() - indicatorHeight,left + selectDivWidth,getMeasuredHeight());
        // The indicator sits flush with the bottom edge, indicatorHeight tall, with corner radius
        // 3 px.
        canvas.drawRoundRect(indicatorRect ,3 ,3 , selectPaint);
    }

    public void setDivLenght(int height){
        divHeight = height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 标签等宽排列，垂直居中
        int viewHeight = getMeasuredHeight();
        // buildTab must have run first, because the width is divided by tabCount. Integer division
        // drops the remainder: 100 px across 3 tabs gives 33 px each, so the last tab ends at 99.
        int tabWith = getMeasuredWidth() / tabCount;
        int left = 0;
        for (int j = 0; j < tabCount; j++) {
            TextView textView = tabViews[j];
            // The top centres the measured text height, but the bottom is the full view height.
            int top = (viewHeight - tabViews[j].getMeasuredHeight()) / 2;
            int right = left + tabWith;
            int bottom = viewHeight;
            textView.layout(left, top, right, bottom);
            left = right;
        }
    }

    public void setShowUnderline(boolean showUnderline) {
        this.showUnderline = showUnderline;
    }
}
