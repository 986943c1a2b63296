package com.torbedor.iReader.point;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red badge with a count; a count of 0 or less hides the badge.
 */
public class UIPointFrameLayout extends FrameLayout {
    private final TextView mNumView;

    public UIPointFrameLayout(Context context) {
        super(context);
        mNumView = new TextView(context);
        mNumView.setTextColor(Color.WHITE);
        mNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mNumView.setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        mNumView.setPadding(padding, 0, padding, 0);
        mNumView.setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        mNumView.setBackgroundDrawable(badge);
        addView(mNumView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPointNum(int num) {
        if (num <= 0) {
            setVisibility(GONE);
            return;
        }
        mNumView.setText(num > 99 ? "99+" : String.valueOf(num));
        setVisibility(VISIBLE);
    }
}
