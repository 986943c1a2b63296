package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stack of online cover pages; a page that is released is removed and handed to the recycle
 * listener.
 */
public class OnlineCoverViewContainer extends FrameLayout {

    public interface RecycleListener {
        void onRecycled(View view);
    }

    RecycleListener recycleListener;
    boolean recycleDone;
    boolean childReleased;

    public OnlineCoverViewContainer(Context context) {
        super(context);
    }

    public OnlineCoverViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void releaseChild(View view) {
        removeView(view);
    }
}
