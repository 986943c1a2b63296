package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity while tinting is on.
 */
public class SystemBarTintManager {

    private final Activity mActivity;
    private boolean mEnabled;
    private int mColor;
    private boolean mHasColor;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mEnabled = enabled;
        apply();
    }

    public boolean isStatusBarTintEnabled() {
        return mEnabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        setStatusBarTintColor(mActivity.getResources().getColor(colorRes));
    }

    public void setStatusBarTintColor(int color) {
        mColor = color;
        mHasColor = true;
        apply();
    }

    private void apply() {
        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        if (mEnabled && mHasColor) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mColor);
        } else if (!mEnabled) {
            window.setStatusBarColor(0);
        }
    }
}
