package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A full-size invisible view that notices the soft keyboard: when the window shrinks by more than
 * a quarter of its height the keyboard is taken as shown, with that height.
 */
public class ViewSoftKeyboard extends View {
    private IUIListener mListener;
    private int mFullHeight;
    private boolean mShown;

    public ViewSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUiListener(IUIListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h > mFullHeight) {
            // first layout or rotation: the new size is the size without keyboard
            mFullHeight = Math.max(h, w == oldw ? mFullHeight : h);
        }
        int keyboardHeight = mFullHeight - h;
        boolean shown = keyboardHeight > mFullHeight / 4;
        if (mListener == null) {
            mShown = shown;
            return;
        }
        if (shown) {
            mShown = true;
            mListener.show(keyboardHeight);
        } else if (mShown) {
            mShown = false;
            mListener.hide();
        }
    }

    public interface IUIListener {
        void show(int height);

        void hide();
    }
}
