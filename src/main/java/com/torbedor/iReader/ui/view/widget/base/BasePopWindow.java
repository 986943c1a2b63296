/*
 * Base for focusable popups that close on keys or touches. Each constructor wires the content
 * view's key listener to onKeyWindow and its touch listener to the subclass's dismissWindow, and
 * both listeners consume every event. Every show path sets focusable again before displaying, and
 * update makes the content view focusable in touch mode so key events reach it. Subclasses supply
 * onCreate, setTheme and dismissWindow.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * PopWindow基类
 *
 */
public abstract class BasePopWindow extends PopupWindow implements View.OnClickListener {

    public BasePopWindow(View view) {
        super(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        setupView(view);
    }

    public BasePopWindow(View view, int width, int height) {
        super(view, width, height, true);
        setupView(view);
    }

    public BasePopWindow(View view, int width, int height, boolean canFocused) {
        super(view, width, height, canFocused);
        setupView(view);
    }

    /**
     * Runs from the constructors after the super call. The keyListener and touchListener field
     * initializers have run by then, so both listeners are non-null here.
     */
    private void setupView(View view) {
        setFocusable(true);
        setOutsideTouchable(true);
        view.setOnKeyListener(keyListener);
        view.setOnTouchListener(touchListener);
        update();
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            onKeyWindow(keyCode, event);
            // Returning true consumes every key, including ones onKeyWindow ignores, so the view's
            // default key handling never sees them.
            return true;
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The subclass decides whether the touch closes the window; the touch is consumed
            // either way.
            dismissWindow(v, event);
            return true;
        }
    };

    @Override
    public void update() {
        // This override does not call the PopupWindow update; it only sets focus flags so the
        // content view can receive the keys handled by keyListener.
        setFocusable(true); // 这个很重要
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
    }

    static public View getLayout(Context context, int layout) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root returns the inflated view unattached, ready to pass to a constructor here.
        return inflater.inflate(layout, null);
    }

    public abstract void onCreate(View view);

    public abstract void setTheme();

    public void showWindow(View view) {
        setFocusable(true); // 这个很重要
        // Anchored at the bottom of the window holding view, centred horizontally, with no offset.
        super.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showWindow(View view, int y) {
        setFocusable(true); // 这个很重要
        // With NO_GRAVITY the position is x 0, y pixels from the top-left of the window holding
        // view.
        super.showAtLocation(view, Gravity.NO_GRAVITY, 0, y);
    }

    abstract public void dismissWindow(View parent, MotionEvent e);

    public void dismiss() {
        super.dismiss();
    }

    public void onClick(View v) {
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setFocusable(true); // 这个很重要
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        setFocusable(true); // 这个很重要
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setFocusable(true); // 这个很重要
        super.showAtLocation(parent, gravity, x, y);
    }

    protected int viewHeight() {
        return getContentView().getHeight();
    }

    // 是否关闭渐隐框
    public boolean isTouchOut(int height) {
        // A negative height counts as a touch outside: -1 gives true, 0 gives false.
        return height < 0;
    }

    public void onKeyWindow(int keyCode, KeyEvent event) {
        // Menu and search close the popup on press, back closes it on release, and any other key
        // is left alone.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
                    dismiss();
                break;
            case KeyEvent.ACTION_UP:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                break;
        }

    }

}
