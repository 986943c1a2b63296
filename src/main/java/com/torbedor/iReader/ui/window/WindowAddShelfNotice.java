/*
 * Window that shows an underlined "add to bookshelf" text centred near the bottom. Tapping it
 * sends MENU_BAR_ADD_BOOKSHELF to the ListenerMenuBar set through setListenerMenuBar. build
 * creates the container, so it must run before the close animation or contains is used. The close
 * animation plays on the container with the base class's listener. Touch hit-testing is limited to
 * the container's bounds.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;

public class WindowAddShelfNotice extends WindowBase {
    ListenerMenuBar listener;
    private TextView textView;
    private ViewGroup container;

    public WindowAddShelfNotice(Context context) {
        super(context);
    }

    public WindowAddShelfNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowAddShelfNotice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int type) {
        super.build(type);
        enableAnimation();
        // With a null parent, the layout's root params are dropped, and the params built below are
        // used instead.
        container = (ViewGroup) mInflater.inflate(R.layout.layout_add_shelf_notice, null);
        textView = (TextView) container.findViewById(R.id.add_shelf_tv);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before setListenerMenuBar has been called do nothing.
                if (listener != null) {
                    listener.onMenuBar(0, ListenerMenuBar.MENU_BAR_ADD_BOOKSHELF, 0, 0);
                }
            }
        });
        String writePart = getResources().getString(R.string.add_to_bookshelf);
        SpannableString sp = new SpannableString(writePart);
        // The underline spans the whole string.
        sp.setSpan(new UnderlineSpan(), 0, writePart.length(), 0);
        textView.setText(sp);
        // Fixed height of dp_48, placed at the bottom centre with a dp_72 bottom margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PluginRely.getDimen(R.dimen.dp_48));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = PluginRely.getDimen(R.dimen.dp_72);
        addView(container, params);
    }

    public void setListenerMenuBar(ListenerMenuBar listener) {
        this.listener = listener;
    }

    @Override
    protected void onCloseButtomAnimation(Animation animation) {
        animation.setAnimationListener(mAnimationListener);
        container.startAnimation(animation);
    }

    @Override
    protected boolean contains(float x, float y) {
        // The bounds are strict, so points exactly on the container's edge count as outside.
        // Coordinates are compared against the container's position within this window.
        return x > container.getLeft() && x < container.getRight() && y > container.getTop() && y < container.getBottom();
    }
}
