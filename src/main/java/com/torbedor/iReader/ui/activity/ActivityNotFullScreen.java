/*
 * Shows a fragment in a bottom-anchored panel under a title bar that has a close button, and exits
 * by sliding down. addEventPageUrlExtra builds the fragment: a PluginRouter plugin fragment if one
 * exists, otherwise a WebFragment from the same bundle. It also stores the title extra.
 * beforeOnCreate stores that fragment, and onCreate starts it in view_container and shows the
 * stored title. onNewIntent repeats the build and starts the new fragment on the cover fragment
 * manager. The title bar's top margin leaves a gap above the panel and is recomputed on
 * multi-window changes; MSG_CLOSE_NOT_FULLSCREEN closes the activity.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class ActivityNotFullScreen extends ActivityBase {
    protected ViewGroup viewContainer;
    TextView titleName;
    /**
     * Filled by addEventPageUrlExtra from "BUNDLE_KEY_NOT_FULLSCREEN_TITLE"; it stays null when
     * that extra is absent.
     */
    private String title;
    private BaseFragment fragment;
    private View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_fullscreen);
        findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar = this.findViewById(R.id.rl_title);
        titleName = ((TextView) this.findViewById(R.id.rl_title_name));
        titleName.setText(title);
        viewContainer = ((ViewGroup) this.findViewById(R.id.view_container));
        // Failures from startFragment are not allowed to propagate here and are handed to
        // CrashHandler.throwCustomCrash instead.
        try {
            getCoverFragmentManager().startFragment(fragment, viewContainer);
        } catch (Exception mvcException) {
            CrashHandler.throwCustomCrash(mvcException);
        }
        findViewById(R.id.rl_title_close).setOnClickListener(new FinishClickListener(this));
        // false edits the title bar's current params object in place without calling
        // setLayoutParams.
        updateTitleMargin(false);
        initProgressDialog();
        // The window fills the screen with bottom gravity; the visible gap comes from the title
        // bar margin.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        // Touches outside the panel do not close the activity; only the close button, back or the
        // close message do.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean stop = false;
        // Only MSG_CLOSE_NOT_FULLSCREEN is consumed here; every other message goes to super.
        switch (message.what) {
            case MSG.MSG_CLOSE_NOT_FULLSCREEN:
                finish();
                stop = true;
                break;
        }
        return stop || super.handleMessage(message);
    }

    private void updateTitleMargin(boolean layout) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        if (APP.isInMultiWindowMode) {
            // In multi-window mode a fixed 100 dp is used instead of the screen-based value.
            param.topMargin = Util.dipToPixel2(this, 100);
        } else {
            DisplayMetrics d = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(d);
            int w = d.widthPixels < d.heightPixels ? d.widthPixels : d.heightPixels;
            int h = w == d.widthPixels ? d.heightPixels : d.widthPixels;
            // The margin is a quarter of the longer screen side in either orientation. A 1080x1920
            // screen gives 1920 / 4 = 480 px, and so does 1920x1080.
            param.topMargin = h / 4;
        }
        if (layout) {
            // true reapplies the params so the new margin shows after a window-mode change.
            titleBar.setLayoutParams(param);
        }
    }

    @Override
    public void onCustomMultiWindowChanged(boolean changed){
        super.onCustomMultiWindowChanged(changed);
        updateTitleMargin(true);
    }

    @Override
    protected void beforeOnCreate() {
        Intent intent = getIntent();
        fragment = addEventPageUrlExtra(intent);
        clearCurrentActivity();
        if (fragment == null) {
            ActivityNotFullScreen.this.finish();
            return;
        }
    }

    @Override
    protected boolean isSupportNight() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This local and the field end up as the same object, because addEventPageUrlExtra also
        // assigns the field that clearCurrentActivity reads.
        BaseFragment fragment = addEventPageUrlExtra(intent);
        clearCurrentActivity();
        if (fragment == null) {
            // addEventPageUrlExtra returns null when the intent is null.
            return;
        }
        try {
            getCoverFragmentManager().startFragment(fragment);
        } catch (Exception mvcException) {
            CrashHandler.throwCustomCrash(mvcException);
        }
    }

    @Override
    protected boolean isSupportTranslucentBar(){
        return true;
    }

    private BaseFragment addEventPageUrlExtra(Intent intent) {
        if (null == intent) return null;
        Bundle bundle = intent.getExtras();
        // An intent without extras still gets a fresh bundle, so the keys below can be added.
        if (null == bundle) bundle = new Bundle();

        title = intent.getStringExtra("BUNDLE_KEY_NOT_FULLSCREEN_TITLE");
        String url = intent.getStringExtra("url");

        bundle.putString("url", url);
        bundle.putString("rightStr", intent.getStringExtra("rightStr"));
        // hideRightIcon is forced to true whatever the intent carries, while url and rightStr are
        // copied straight from the extras.
        bundle.putBoolean("hideRightIcon", true);

        // The field is assigned as a side effect, which is what onCreate and clearCurrentActivity
        // rely on.
        fragment = PluginRouter.createPluginFragment(url, bundle);
        if (fragment == null) {
            fragment = WebFragment.newInstance(bundle);
        }

        return fragment;
    }

    /**
     * WebFragment默认不显示标题、不可下拉，且不处理沉浸式
     */
    private void clearCurrentActivity() {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof WebFragment) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                // isShowTitle and isEnablePull keep any value the caller passed and get false only
                // when missing. needHandleImmersive is always overwritten.
                if (!bundle.containsKey("isShowTitle"))
                    bundle.putBoolean("isShowTitle", false);
                if (!bundle.containsKey("isEnablePull"))
                    bundle.putBoolean("isEnablePull", false);

                bundle.putBoolean("needHandleImmersive", false);
            }
        }
    }

    private void initProgressDialog() {
        if (fragment == null) {
            return;
        }
        // Only a WebFragment gets the TitleWebViewListener; plugin fragments are left as they are.
        if (fragment instanceof WebFragment) {
            ((WebFragment) fragment).getRefreshWebView().setEventListener(new TitleWebViewListener(this));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mControl gets the first chance at every key event and ends dispatch when it consumes
        // one.
        if ((mControl != null && mControl.dispathKey(event))) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // Any Throwable from finishing or from the transition call is only logged.
        try {
            super.finish();
            Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
