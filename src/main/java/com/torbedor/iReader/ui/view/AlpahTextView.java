/*
 * A TextView whose opacity drops to half while it is pressed and returns to full when released.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlpahTextView extends TextView {

    public AlpahTextView(Context context) {
        super(context);
    }

    public AlpahTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlpahTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Set on every pressed-state change, so the view always ends at full opacity once the
        // press ends.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
