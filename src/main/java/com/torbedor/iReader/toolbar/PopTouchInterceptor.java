package com.torbedor.iReader.toolbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the popup on a touch outside it.
 */
class PopTouchInterceptor implements View.OnTouchListener {
    final ToolBarPop pop;

    PopTouchInterceptor(ToolBarPop pop) {
        this.pop = pop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            pop.dismiss();
            return true;
        }
        return false;
    }
}
