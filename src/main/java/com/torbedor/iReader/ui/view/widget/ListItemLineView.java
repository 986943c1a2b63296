package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: a description on the right (in the accent colour when it asks the
 * user to act) and an optional icon after it.
 */
public class ListItemLineView extends LinearLayout {
    private final TextView mDescView;

    public ListItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mDescView = new TextView(context);
        mDescView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mDescView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** @param highlight shows the text as a call to act (e.g. "not bound") */
    public void setDesc(String desc, boolean highlight) {
        mDescView.setText(desc);
        mDescView.setTextColor(highlight ? Color.rgb(0xE8, 0x55, 0x4D) : Color.GRAY);
    }

    public void setRightIcon(Drawable icon) {
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        mDescView.setCompoundDrawables(null, null, icon, null);
    }
}
