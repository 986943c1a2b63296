package com.torbedor.iReader.ui.view.bookCityWindow;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the popup windows of the book city pages, one per kind (2 the book city page's, 3 the
 * bookshelf's, 4 the reader's), and passes the pages' requests to the screen listening for them.
 */
public class CityWindowManager {
    public static final int TYPE_CITY = 2;
    public static final int TYPE_BOOKSHELF = 3;
    public static final int TYPE_MAGAZINE = 4;
    /** The longest hide animation of a window. */
    private static final long HIDE_MILLIS = 500;

    private static final CityWindowManager INSTANCE = new CityWindowManager();

    private final SparseArray<CommonWindow> mWindows = new SparseArray<>();
    private OnEventListener mEventListener;
    private OnTextInputListener mTextInputListener;
    private OnTitleClickListener mTitleClickListener;

    public static CityWindowManager getInstance() {
        return INSTANCE;
    }

    public void setEventListener(OnEventListener listener) {
        mEventListener = listener;
    }

    public void setOnEventListener(OnEventListener listener) {
        setEventListener(listener);
    }

    /** Hears the order urls that pages hand over (reOrder). */
    public void setTextInputListener(OnTextInputListener listener) {
        mTextInputListener = listener;
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        setTextInputListener(listener);
    }

    public void setPayUrlListener(OnTextInputListener listener) {
        setTextInputListener(listener);
    }

    public void setTitleClickListener(OnTitleClickListener listener) {
        mTitleClickListener = listener;
    }

    /**
     * A page asks to open (type 1, OnEventListener.EVENT_1) or close (type 2, EVENT_2) a window.
     */
    public void show(int type, String param) {
        if (mEventListener != null) {
            mEventListener.onEvent(param, type);
        }
    }

    /** A page hands over the order to go back to after paying. */
    public void reOrder(String json) {
        if (mTextInputListener != null) {
            mTextInputListener.onCallback(json);
        }
    }

    /** No window may open while another one shows. */
    public boolean canShowWindow() {
        for (int i = 0; i < mWindows.size(); i++) {
            CommonWindow window = mWindows.valueAt(i);
            if (window != null && window.isShown()) {
                return false;
            }
        }
        return true;
    }

    public void showWindow(int type, CommonWindow window) {
        if (window == null) {
            return;
        }
        mWindows.put(type, window);
        window.setVisibility(View.VISIBLE);
        window.show();
    }

    public void hideWindow(int type, CommonWindow window) {
        if (window == null) {
            return;
        }
        window.hide();
        if (!window.isAnimated()) {
            window.setVisibility(View.GONE);
        }
    }

    /** Hides the window and takes it off the screen once the hide animation is over. */
    public void closeWindow(final int type, final CommonWindow window) {
        if (window == null) {
            return;
        }
        hideWindow(type, window);
        window.postDelayed(new Runnable() {
            @Override
            public void run() {
                forget(type, window);
            }
        }, window.isAnimated() ? HIDE_MILLIS : 0);
    }

    /** Takes the window off the screen at once, without animation. */
    public void dismissWindow(int type, CommonWindow window) {
        if (window == null) {
            return;
        }
        window.setAnimated(false);
        window.hide();
        window.setVisibility(View.GONE);
        forget(type, window);
    }

    private void forget(int type, CommonWindow window) {
        if (mWindows.get(type) == window) {
            mWindows.remove(type);
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
    }

    public void closeBksf(String param) {
        closeWindow(TYPE_BOOKSHELF, mWindows.get(TYPE_BOOKSHELF));
    }

    public void closeMagazine(String param) {
        closeWindow(TYPE_MAGAZINE, mWindows.get(TYPE_MAGAZINE));
    }
}
