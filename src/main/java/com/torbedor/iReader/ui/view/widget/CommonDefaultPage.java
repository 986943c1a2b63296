package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A blank or error page: an optional picture, a tip and an optional link that runs a task.
 */
public class CommonDefaultPage extends LinearLayout {
    private final ImageView mImageView;
    private final TextView mTipView;
    private final TextView mJumpView;

    public CommonDefaultPage(Context context) {
        this(context, null);
    }

    public CommonDefaultPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        mImageView.setVisibility(GONE);
        addView(mImageView);
        mTipView = new TextView(context);
        mTipView.setTextColor(Color.GRAY);
        mTipView.setGravity(Gravity.CENTER);
        addView(mTipView);
        mJumpView = new TextView(context);
        mJumpView.setTextColor(Color.BLUE);
        mJumpView.setGravity(Gravity.CENTER);
        mJumpView.setVisibility(GONE);
        addView(mJumpView);
    }

    /** @param imageRes the picture, 0 for none */
    public void setImageTips(int imageRes, int tipRes) {
        if (imageRes != 0) {
            mImageView.setImageResource(imageRes);
            mImageView.setVisibility(VISIBLE);
        } else {
            mImageView.setVisibility(GONE);
        }
        mTipView.setText(tipRes);
    }

    public void setTips(String tips) {
        mTipView.setText(tips);
    }

    public void setTipTextColor(int color) {
        mTipView.setTextColor(color);
    }

    /** Shows a link with the text descRes that runs task when clicked. */
    public void setJumpDesc(int descRes, final Runnable task) {
        mJumpView.setText(descRes);
        mJumpView.setVisibility(VISIBLE);
        mJumpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                task.run();
            }
        });
    }
}
