package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * A full-size page with a spinner and a "loading" line, shown while content loads.
 */
public class CommonLoadingPage extends LinearLayout {
    final TextView mTipView;

    public CommonLoadingPage(Context context) {
        this(context, null);
    }

    public CommonLoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        addView(new ProgressBar(context));
        mTipView = new TextView(context);
        mTipView.setText(R.string.common_loadind_desc);
        mTipView.setTextColor(Color.GRAY);
        mTipView.setGravity(Gravity.CENTER);
        addView(mTipView);
    }
}
