package com.torbedor.iReader.ui.view.networkDiagnose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The list of diagnosis checks; the radar bound to it fades out as the list scrolls over it.
 */
public class DiagnoseScrollView extends ScrollView {
    private ShaderRotateView mRadarView;

    public DiagnoseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRadarView(ShaderRotateView radarView) {
        mRadarView = radarView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mRadarView != null && mRadarView.getHeight() > 0) {
            mRadarView.setAlpha(1f - Math.min(1f, t / (float) mRadarView.getHeight()));
        }
    }
}
