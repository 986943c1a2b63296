/*
 * Shows a bottom bar for search quick navigation, built from a layout resource with a close icon,
 * restore-position and restore-search texts, and previous and next arrows. `build` gives each of
 * the five views a 20dp vector icon in the dark ink color and attaches the one stored click
 * listener to all of them. That listener must be set before `build`. `contains` always returns
 * true, so this window takes every touch.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BM;

public class WindowReadQuick extends WindowBase {

    public View.OnClickListener mClickListener;
    private ImageView closeIcon;
    private ImageView nextIcon;
    private ImageView prevIcon;
    private TextView restorePositionView;
    private TextView restoreSearchView;

    public WindowReadQuick(Context c) {
        super(c);
    }

    public WindowReadQuick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadQuick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bounds must be set by hand because `setCompoundDrawables` draws with the drawable's existing
     * bounds rather than its intrinsic size.
     */
    private Drawable loadVectorIcon(@DrawableRes int id) {
        int iconSize = PluginRely.getDimen(R.dimen.dp_20);
        Drawable drawable = BM.getVectorDrawable(id, PluginRely.getColor(R.color.eink_dark), iconSize);
        drawable.setBounds(0,0,iconSize,iconSize);
        return drawable;
    }

    @Override
    public void build(int type) {
        super.build(type);
        enableAnimation();
        // The layout is inflated without a parent and then added to the bottom area by
        // `addButtom`.
        ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.pop_read_search_quick, null);
        closeIcon = root.findViewById(R.id.iv_close);
        closeIcon.setImageDrawable(loadVectorIcon(R.drawable.ic_close_svg));
        restorePositionView = root.findViewById(R.id.tv_restore_position);
        restorePositionView.setCompoundDrawables(loadVectorIcon(R.drawable.svg_location), null, null, null);
        restoreSearchView = root.findViewById(R.id.tv_restore_search);
        restoreSearchView.setCompoundDrawables(loadVectorIcon(R.drawable.svg_search), null, null, null);
        prevIcon = root.findViewById(R.id.iv_pre);
        prevIcon.setImageDrawable(loadVectorIcon(R.drawable.ic_arrow_left));
        nextIcon = root.findViewById(R.id.iv_next);
        nextIcon.setImageDrawable(loadVectorIcon(R.drawable.ic_arrow_right));
        // All five views share one listener, which receives the clicked view and must tell them
        // apart by that view.
        closeIcon.setOnClickListener(mClickListener);
        restorePositionView.setOnClickListener(mClickListener);
        restoreSearchView.setOnClickListener(mClickListener);
        prevIcon.setOnClickListener(mClickListener);
        nextIcon.setOnClickListener(mClickListener);
        addButtom(root);
    }

    @Override
    protected boolean contains(float x, float y) {
        // Every touch is claimed, including those outside the bar.
        return true;
    }

    /**
     * This is only stored; a listener set after `build` never reaches the views.
     */
    public void setSearchRectListener(View.OnClickListener listener) {
        mClickListener = listener;
    }
}
