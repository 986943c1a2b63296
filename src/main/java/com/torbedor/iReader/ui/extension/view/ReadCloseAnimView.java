package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The reader layout's view (read_back_anim_view) over which the close-book animation runs.
 */
public class ReadCloseAnimView extends View {

    public ReadCloseAnimView(Context context) {
        super(context);
    }

    public ReadCloseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
