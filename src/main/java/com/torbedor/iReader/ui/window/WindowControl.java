package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows the windows of one screen (menus, pop-ups, panels) over its content, each under its own
 * id, and passes keys to the topmost one. A window is built and added on show, and removed once it
 * reports that it has closed.
 */
public class WindowControl implements IWindowControl, ListenerWindow {

    /** The reader's menu bar. */
    public static final int ID_MENU = 900000000;

    private Activity mActivity;
    private BaseFragment mFragment;
    /** Windows in the order they were shown; the last is on top. */
    private final LinkedHashMap<Integer, AbsWindow> mWindows = new LinkedHashMap<Integer, AbsWindow>();

    public WindowControl(Activity activity) {
        mActivity = activity;
    }

    public WindowControl(BaseFragment fragment) {
        mFragment = fragment;
    }

    private Activity getActivity() {
        return mFragment != null ? mFragment.getActivity() : mActivity;
    }

    /** The screen's content frame; looked up on the decor so an activity's own findViewById is bypassed. */
    private ViewGroup getContainer() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public void show(int id, AbsWindow window) {
        if (window == null) {
            return;
        }
        AbsWindow old = mWindows.get(id);
        if (old != null && old != window) {
            remove(id, old);
        }
        ViewGroup container = getContainer();
        if (container == null) {
            return;
        }
        window.setListenerWindow(this);
        if (window.getParent() == null) {
            window.build(id);
            container.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mWindows.put(id, window);
        window.requestFocus();
        window.onOpen();
    }

    @Override
    public void dissmiss(int id) {
        AbsWindow window = mWindows.get(id);
        if (window != null) {
            window.close();
        }
    }

    @Override
    public boolean isShowing(int id) {
        return mWindows.containsKey(id);
    }

    @Override
    public AbsWindow getWindow(int id) {
        return mWindows.get(id);
    }

    @Override
    public boolean hasShowWindow() {
        return !mWindows.isEmpty();
    }

    public boolean hasShowMenu() {
        return isShowing(ID_MENU);
    }

    /** The menu can open only when no other window covers the screen. */
    public boolean canOpenMenu() {
        return !hasShowWindow();
    }

    public boolean canCloseMenu() {
        return hasShowMenu();
    }

    private AbsWindow getTopWindow() {
        AbsWindow top = null;
        for (AbsWindow window : mWindows.values()) {
            top = window;
        }
        return top;
    }

    /**
     * Hands a key to the topmost window. Returns true when a window is showing and took the key, so
     * the screen does not handle it as well (back closes the window instead of the screen).
     */
    public boolean dispathKey(KeyEvent event) {
        AbsWindow top = getTopWindow();
        if (top == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && hasShowMenu()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dissmiss(ID_MENU);
            }
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return top.onKeyDown(event.getKeyCode(), event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return top.onKeyUp(event.getKeyCode(), event) || event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        }
        return false;
    }

    /** Removes every window at once, without animation. */
    public void clear() {
        for (Integer id : new ArrayList<Integer>(mWindows.keySet())) {
            remove(id, mWindows.get(id));
        }
    }

    public void resetByMultiWindow(boolean enable) {
        for (AbsWindow window : mWindows.values()) {
            window.resetByMultiWindow(enable);
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for (AbsWindow window : mWindows.values()) {
            window.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    private void remove(int id, AbsWindow window) {
        mWindows.remove(id);
        if (window == null) {
            return;
        }
        window.clearAnimation();
        ViewParent parent = window.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(window);
        }
        if (window.getListenerWindowStatus() != null) {
            window.getListenerWindowStatus().onClosed(id);
        }
    }

    @Override
    public void onOpen(int id, AbsWindow window) {
        if (window.getListenerWindowStatus() != null) {
            window.getListenerWindowStatus().onOpened(id);
        }
    }

    @Override
    public void onClose(int id, AbsWindow window) {
        // A window replaced under the same id has already been removed.
        if (mWindows.get(id) == window) {
            remove(id, window);
        } else if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
    }
}
