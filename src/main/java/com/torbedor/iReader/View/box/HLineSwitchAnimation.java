/*
 * Draws a tab strip: a row of items inflated from a list of Aliquot entries, with an indicator
 * line underneath whose width is the screen width divided by the item count. Tapping an item
 * slides the indicator there with a TranslateAnimation and reports selectedIndex to the
 * ListenerSwitchTab. The boolean build uses 50dp-high items, takes the width from DeviceInfor and
 * adds a divider. The int build wraps item height, takes the width from display metrics and places
 * the indicator at a starting index. Each item is tagged with its position as an Integer for the
 * click handler, and build must run before onAnimation because it creates the indicator.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;

import java.util.ArrayList;

public class HLineSwitchAnimation extends LinearLayout {

    private ImageView indicator;
    /**
     * Index where the indicator sits in layout, set only by the int build; every translation
     * offset is measured from it. The boolean build leaves it at 0, which matches an indicator
     * with no left margin.
     */
    private int lastIndex;
    int selectedIndex;
    LineSwitchHLinearLayout.ListenerSwitchTab switchListener;
    /**
     * Defaults to 2dp and sizes both the indicator and the divider. setLineHeight takes effect
     * only if called before build.
     */
    private int lineHeight = Util.dipToPixel(getContext(), 2);

    public HLineSwitchAnimation(Context context) {
        super(context);
    }

    public HLineSwitchAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * The list must hold at least one entry, because the indicator width is the screen width
     * divided by its size.
     */
    public void build(ArrayList<Aliquot> mDisplay, int color, boolean padding) {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Width -1 (match parent) and a fixed 50dp height, with weight 1. The same params object
        // is shared by every item, so all items get equal width.
        LayoutParams params = new LayoutParams(-1, Util.dipToPixel(getContext(), 50));//ViewGroup.LayoutParams.FILL_PARENT
        LinearLayout h_linear = new LinearLayout(getContext());
        params.weight = 1f;
        params.gravity = Gravity.CENTER;
        h_linear.setOrientation(LinearLayout.HORIZONTAL);
        int count = mDisplay == null ? 0 : mDisplay.size();
        Aliquot dis = null;
        FrameLayout view = null;
        for (int i = 0; i < count; i++) {
            dis = mDisplay.get(i);
            view = (FrameLayout) inflater.inflate(R.layout.h_scroll_animation, null);
            final TextView tv = view.findViewById(R.id.scroll_h_item);
            if (!TextUtils.isEmpty(dis.mContent)) {
                tv.setText(dis.mContent);
            }
            if (dis.mBackgroundId != 0) {
                tv.setBackgroundResource(dis.mBackgroundId);
            }
            if (dis.mAliquotColor != 0) {
                tv.setTextColor(dis.mAliquotColor);
            }
            view.setTag(Integer.valueOf(i));
            view.setOnClickListener(clickListener);
            h_linear.addView(view, params);
        }
        this.addView(h_linear, new LinearLayout.LayoutParams(-1,
                -2));
        int width = DeviceInfor.DisplayWidth(APP.getAppContext());
        indicator = new ImageView(getContext());
        // For example, a width of 1080 and 4 items give a 270px indicator.
        LayoutParams line = new LayoutParams(
                width / count, lineHeight);
        // The negative top margin pulls the indicator up 2dp so it overlaps the bottom edge of the
        // item row.
        line.topMargin = -Util.dipToPixel(getContext(), 2);
        indicator.setLayoutParams(line);
        indicator.setBackgroundColor(color);
        this.addView(indicator, line);

        // --横线
        addDivider(width);
    }

    /**
     * Adds a full-width line, lineHeight tall, below the indicator.
     */
    private void addDivider(int width) {
        LayoutParams params = new LayoutParams(width, lineHeight);
        View imageView = new View(getContext());
        imageView.setBackgroundColor(getResources().getColor(R.color.menu_setting_divider));
        imageView.setLayoutParams(params);
        addView(imageView, params);
    }

    public void build(ArrayList<Aliquot> mDisplay, int color, int currentIndex) {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LayoutParams params = new LayoutParams(-1, -2);
        LinearLayout h_linear = new LinearLayout(getContext());
        params.weight = 1f;
        params.gravity = Gravity.CENTER;
        h_linear.setOrientation(LinearLayout.HORIZONTAL);
        int count = mDisplay == null ? 0 : mDisplay.size();
        Aliquot dis = null;
        FrameLayout view = null;
        for (int i = 0; i < count; i++) {
            dis = mDisplay.get(i);
            view = (FrameLayout) inflater.inflate(R.layout.h_scroll_animation, null);
            final TextView tv = view.findViewById(R.id.scroll_h_item);
            if (!TextUtils.isEmpty(dis.mContent)) {
                tv.setText(dis.mContent);
            }
            if (dis.mBackgroundId != 0) {
                tv.setBackgroundResource(dis.mBackgroundId);
            }
            if (dis.mAliquotColor != 0) {
                tv.setTextColor(dis.mAliquotColor);
            }
            view.setTag(Integer.valueOf(i));
            view.setOnClickListener(clickListener);
            h_linear.addView(view, params);
        }
        this.addView(h_linear, new LinearLayout.LayoutParams(-1, -2));

        DisplayMetrics dm = getResources()
                .getDisplayMetrics();
        indicator = new ImageView(getContext());
        LayoutParams line = new LayoutParams(
                dm.widthPixels / count, lineHeight);
        line.topMargin = -Util.dipToPixel(getContext(), 2);
        // Indexes past the end are clamped to the last item. For example, 3 items with
        // currentIndex 5 give index 2 and a leftMargin of 2 × (width / 3).
        if (currentIndex >= count) {
            currentIndex = count - 1;
        }
        line.leftMargin = (dm.widthPixels / count) * currentIndex;
        selectedIndex = currentIndex;
        lastIndex = currentIndex;
        indicator.setLayoutParams(line);
        indicator.setBackgroundColor(color);
        this.addView(indicator, line);
    }

    /**
     * Reads the Integer tag set in build and animates to that index. After onAnimation,
     * selectedIndex equals that index, so the listener receives the tapped position.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            onAnimation(index);
            if (switchListener != null)
                switchListener.onSwitchTab(selectedIndex);
        }
    };

    public void setListenerSwitchTab(LineSwitchHLinearLayout.ListenerSwitchTab l) {
        switchListener = l;
    }

    /**
     * Uses the indicator's measured width, so it only works after a layout pass. The start and end
     * offsets are measured from lastIndex, because the layout margin never moves. For example,
     * with a width of 270, lastIndex 1, selectedIndex 1 and index 3, the indicator moves from 0 to
     * 540. setFillAfter keeps the indicator at the end position after the 300 ms animation.
     */
    public synchronized void onAnimation(int index) {
        int group = indicator.getMeasuredWidth();
        TranslateAnimation animation = new TranslateAnimation(group
                * (selectedIndex - lastIndex), group * (index - lastIndex), 0f, 0f);
        selectedIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicator.startAnimation(animation);
    }
}
