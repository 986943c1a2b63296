package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A title bar with a title and, optionally, a button that drops a window of content below it.
 */
public class ZYTitleBar extends LinearLayout {

    View mWindowContent;
    private TextView mTitleView;
    private PopupWindow mPopupWindow;

    public ZYTitleBar(Context context) {
        this(context, null);
    }

    public ZYTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setSingleLine();
        addView(mTitleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /** Clicking the button shows the content in a window anchored under the button. */
    public void setWindowContent(View content, View button) {
        mWindowContent = content;
        if (button.getParent() == null) {
            addView(button);
        }
        button.setOnClickListener(new TitleBarClickListener(this, button));
    }

    /** Shows the content under the anchor, or hides it when it is already showing. */
    public void showWindow(View content, View anchor) {
        if (content == null || anchor == null) {
            return;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor);
    }
}
