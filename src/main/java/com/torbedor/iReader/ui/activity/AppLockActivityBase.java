/*
 * Base for the lock screens. It keeps the toolbar transparent with a grey title and a dimmed white
 * navigation icon, and turns off the translucent bar and theme toolbar. An empty setCurrAcvitity
 * override replaces ActivityBase's version for these screens.
 */
package com.torbedor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;

@SuppressLint("Registered")
public class AppLockActivityBase extends ActivityBase {
    @Override
    protected void setCurrAcvitity() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is set again on every resume, so it overrides any colors applied earlier in the
        // lifecycle.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mToolbar.setTitleTextColor(Color.parseColor("#ff999999"));
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setNavigationIcon(R.drawable.titlebar_navi_icon_white);
        // An alpha of 120 out of 255 shows the icon at about 47% opacity.
        mToolbar.getNavigationIcon().setAlpha(120);
    }

    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    protected boolean isThemeToolbar() {
        return false;
    }
}
