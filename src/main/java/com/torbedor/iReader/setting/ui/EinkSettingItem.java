/*
 * A single settings row for e-ink screens: a title, an optional subtitle and, on the right,
 * exactly one of an arrow, a text description or a switch. The row inflates its own layout into
 * itself, fixes its height and side padding, and reads an optional title and subtitle from XML
 * attributes. setDesc, setSwitchChecked and showArrow each show one right-hand widget and hide the
 * other two, so the last of these called decides what the row shows.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.ui.view.widget.eink.EinkSwitchView;

public class EinkSettingItem extends RelativeLayout {
    private TextView titleView,subtitleView,descView;
    private ImageView arrowView;
    private EinkSwitchView switchView;

    public EinkSettingItem(Context context) {
        this(context,null);
    }

    public EinkSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EinkSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs,defStyleAttr,0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EinkSettingItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs,defStyleAttr,defStyleRes);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes){
        LayoutInflater.from(getContext()).inflate(R.layout.eink_setting_item,this,true);
        // Goes through the override below, so the height is fixed no matter that WRAP_CONTENT is
        // passed.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(CONSTANT.DP_PAGE_MARGIN_HOR,0,CONSTANT.DP_PAGE_MARGIN_HOR,0);
        titleView = findViewById(android.support.v4.R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        arrowView = findViewById(R.id.right_arrow);
        switchView = findViewById(R.id.right_switch);
        descView = findViewById(R.id.right_desc);
        // The drawable bounds match the requested size, DP_20 on each side.
        int arrowSize = CONSTANT.DP_20;
        final Drawable drawable = BM.getVectorDrawable(R.drawable.ic_arrow_right, CONSTANT.EINK_COLOR_LIGHT, arrowSize);
        drawable.setBounds(0, 0, arrowSize, arrowSize);
        arrowView.setImageDrawable(drawable);
        String title = null,subtitle = null;
        TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.H,defStyleAttr,defStyleRes);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            // Styleable index 0 holds the subtitle and index 1 the title; getIndex lists only
            // attributes that are actually set, so unset ones stay null.
            switch (ta.getIndex(i)){
                case 0:
                    subtitle = ta.getString(0);
                    break;
                case 1:
                    title = ta.getString(1);
                    break;
            }
        }
        // Recycled as soon as both strings have been read.
        ta.recycle();
        // Without a title attribute, any XML subtitle is dropped too, and the views keep their
        // text from the layout.
        if (title != null){
            setTitleAndSubtitle(title,subtitle);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Every params object set on the row gets height DP_48 + DP_16, overriding the caller's
        // height; the object passed in is itself modified.
        params.height = CONSTANT.DP_48 + CONSTANT.DP_16;
        super.setLayoutParams(params);
    }

    public void setTitle(String title){
        setTitleAndSubtitle(title,null);
    }

    public void setTitleAndSubtitle(String title,String subtitle){
        titleView.setText(title);
        // A null or empty subtitle hides the subtitle view, so setTitle always hides it.
        if (TextUtils.isEmpty(subtitle)){
            subtitleView.setVisibility(GONE);
        }else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    public void setDesc(String desc){
        if (TextUtils.isEmpty(desc)){
            showArrow();
        }else {
            arrowView.setVisibility(GONE);
            switchView.setVisibility(GONE);
            descView.setVisibility(VISIBLE);
            descView.setText(desc);
        }
    }

    public void setSwitchChecked(boolean checked){
        arrowView.setVisibility(GONE);
        descView.setVisibility(GONE);
        switchView.setVisibility(VISIBLE);
        switchView.setChecked(checked);
    }

    public void showArrow(){
        arrowView.setVisibility(VISIBLE);
        descView.setVisibility(GONE);
        switchView.setVisibility(GONE);
    }

    public boolean isSwitchChecked(){
        // A hidden switch reads as unchecked, even if its last checked state was true.
        return switchView.getVisibility() == VISIBLE && switchView.isChecked();
    }
}
