package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * One tab of the main tab bar: an icon over a label, both showing whether the tab is selected.
 */
public class MainTabItemView extends LinearLayout implements OnThemeChangedListener {
    private final ImageView mIconView;
    private final TextView mTextView;
    private int mNormalIconRes;
    private int mSelectedIconRes;

    /** @param tabId the tab's id (the caller keeps it as the view's tag) */
    public MainTabItemView(Context context, int tabId) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIconView = new ImageView(context);
        addView(mIconView);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView);
    }

    public void setTopIconResId(int normalRes, int selectedRes) {
        mNormalIconRes = normalRes;
        mSelectedIconRes = selectedRes;
        refresh();
    }

    public void setBottomText(String text) {
        mTextView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        int icon = isSelected() ? mSelectedIconRes : mNormalIconRes;
        if (icon != 0) {
            mIconView.setImageResource(icon);
        }
        mTextView.setTextColor(isSelected() ? ThemeManager.getInstance().getColor(R.color.theme_color) : Color.GRAY);
    }

    @Override
    public void onThemeChanged(boolean changed) {
        refresh();
    }
}
