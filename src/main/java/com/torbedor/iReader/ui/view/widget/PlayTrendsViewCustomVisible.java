package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A play entry whose page decides whether it may show: while setVisibilityCustom hides it, the
 * player's setVisible leaves it hidden.
 */
public class PlayTrendsViewCustomVisible extends PlayTrendsView {
    private int mCustomVisibility = VISIBLE;

    public PlayTrendsViewCustomVisible(Context context) {
        super(context);
    }

    public PlayTrendsViewCustomVisible(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibilityCustom(int visibility) {
        mCustomVisibility = visibility;
        setVisibility(visibility);
    }

    @Override
    public void setVisible() {
        if (mCustomVisibility == VISIBLE) {
            super.setVisible();
        }
    }
}
