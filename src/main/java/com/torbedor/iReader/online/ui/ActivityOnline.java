/*
 * Hosts one full-screen fragment chosen from the launching intent. addEventPageUrlExtra copies
 * selected extras, forces a few flags, and prefers a plugin fragment for the URL from
 * PluginRouter, otherwise a WebFragment. onCreate lets clearCurrentActivity set up the container
 * and then starts the main fragment. If starting it throws, the WebFragment fallback built from
 * the same extras is started instead. onNewIntent repeats this for later intents, and finish
 * checks the "backfrom" and "closeback" flags in the saved extras.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.AnimatingFrameLayout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class ActivityOnline extends ActivityBase {

    private Bundle extras;
    public static boolean sKeepAlive = false;


    /**
     * Never set in this class. Subclasses use it to run one-time loading in onStart.
     */
    protected boolean isLoaded;

    protected ViewGroup contentContainer;
    /**
     * Rebuilt on every intent and cleared once the main fragment starts, so it is only held during
     * a start attempt.
     */
    private BaseFragment fallbackFragment = null;

    BaseFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before startFragment because it assigns contentContainer, and subclasses
        // override it to use their own layout.
        clearCurrentActivity();
        try {
            getCoverFragmentManager().startFragment(mainFragment, contentContainer);
            fallbackFragment = null;
        } catch (Exception e) {
            CrashHandler.throwCustomCrash(e);
            getCoverFragmentManager().startFragment(fallbackFragment, contentContainer);
        }
    }

    @Override
    protected void beforeOnCreate() {
        // Null only when the intent is null, and the activity is then finished.
        mainFragment = addEventPageUrlExtra(getIntent());
        if (mainFragment == null) {
            finish();
            return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Also replaces the stored extras, so finish honours the flags of the latest intent.
        BaseFragment fragment = addEventPageUrlExtra(intent);
        if (fragment == null) {
            return;
        }
        try {
            getCoverFragmentManager().startFragment(fragment);
            fallbackFragment = null;
        } catch (Exception e) {
            CrashHandler.throwCustomCrash(e);
            getCoverFragmentManager().startFragment(fallbackFragment);
        }
    }

    public void clearCurrentActivity()
    {
        contentContainer = new AnimatingFrameLayout(this);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(contentContainer);
    }

    private BaseFragment addEventPageUrlExtra(Intent intent) {
        String url;
        if (intent == null)
            return null;

        // A missing extras bundle becomes an empty one so the puts below always have a target.
        Bundle extra = intent.getExtras();
        if (extra == null)
            extra = new Bundle();

        this.extras = extra;
        url = intent.getStringExtra("url");
        extra.putString("url", url);
        extra.putString("rightStr", intent.getStringExtra("rightStr"));
        // These two values are forced, overriding anything the caller put in the intent.
        extra.putBoolean("hideRightIcon", true);
        extra.putBoolean("BUNDLE_KEY_BOTTOM_BACKHOME", false);


        fallbackFragment = WebFragment.newInstance(extra);
        mainFragment = PluginRouter.createPluginFragment(url, extra);
        if (mainFragment == null)
            mainFragment = WebFragment.newInstance(extra);
        return mainFragment;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mControl gets the first chance at each key event. The base class only sees events it
        // does not consume.
        return (mControl != null && mControl.dispathKey(event)) ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        if (extras != null) {
            // The flag is cleared before the task is sent to the back, so the next finish call on
            // the same extras really finishes.
            if (extras.getBoolean("backfrom", false)) {
                extras.putBoolean("backfrom", false);
                moveTaskToBack(true);
                return;
            } else if (extras.getBoolean("closeback", false)) {
                // Unlike backfrom, this still goes on to finish the activity after the app-exit
                // call.
                APP.onAppExit();
            }
        }
        try {
            super.finish();
            // With the exit animation disabled, no transition runs in either direction.
            if (mIsDisableExitAnim) {
                Util.overridePendingTransition(this, 0, 0);
            } else {
                Util.overridePendingTransition(this, R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setGestureEnabled(boolean isEnable) {
        setGuestureEnable(isEnable);
    }
}
