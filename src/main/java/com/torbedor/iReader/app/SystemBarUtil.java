package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Status and navigation bar of the reading screens: full screen, hidden navigation bar and the
 * navigation bar's day or night colour.
 */
public class SystemBarUtil {

    private static final int HIDE_NAVIGATION_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private static int sDefaultNavigationBarColor = Color.BLACK;

    /** The navigation bar colour of the day mode (the window's own at start). */
    public static void setDefaultNavigationBarColor(int color) {
        sDefaultNavigationBarColor = color;
    }

    public static void closeNavigationBar(Activity activity) {
        setNavVisibility(false, activity);
    }

    public static void openNavigationBar(Activity activity) {
        setNavVisibility(true, activity);
    }

    public static void setNavVisibility(boolean visible, Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = visible ? flags & ~HIDE_NAVIGATION_FLAGS : flags | HIDE_NAVIGATION_FLAGS;
        decor.setSystemUiVisibility(flags);
    }

    /** Leaves full screen: the status bar shows again. */
    public static void setSystemBarNoFull(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /** A status bar tint for the activity, on or off. */
    public static SystemBarTintManager getSystemBar(Activity activity, boolean enabled) {
        SystemBarTintManager tint = new SystemBarTintManager(activity);
        tint.setStatusBarTintEnabled(enabled);
        return tint;
    }

    public static void setSystemBarEnabled(SystemBarTintManager tint, boolean enabled) {
        if (tint != null) {
            tint.setStatusBarTintEnabled(enabled);
        }
    }

    /** Gives the navigation bar of the view's activity the night or the day colour. */
    public static void adjustNavigationBarColorForDayOrNightMode(View view) {
        Activity activity = findActivity(view.getContext());
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        boolean night = ConfigMgr.getInstance().getGeneralConfig().isReadNightMode();
        activity.getWindow().setNavigationBarColor(night ? Color.BLACK : sDefaultNavigationBarColor);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
