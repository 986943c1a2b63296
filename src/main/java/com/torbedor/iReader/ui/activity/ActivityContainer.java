/*
 * Hosts one fragment, built by PluginRouter from the intent's "url" extra, inside a full-content
 * AnimatingFrameLayout. onCreate reads the intent flags that set orientation, night support, the
 * exit animation, gesture enablement and delayed cleanup. It then either starts the fragment or
 * finishes at once when none could be created. finish plays either no transition or a slide-out,
 * and the exit half of that slide can be replaced with the "outAnim" extra.
 */
package com.torbedor.iReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.AnimatingFrameLayout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class ActivityContainer extends ActivityBase {
    public static final String FULL_SCREEN_CONTENT_KEY = "isFullScreenContent";
    public static final String SHOW_FINISH_ANIM_KEY = "isShowFinishAnim";
    public static final String PORTRAIT_KEY = "isPortrait";
    public static final String NEED_DESTROY_KEY = "needActivityDestroy";
    /**
     * Static and shared by every instance; the code here only checks it for null before scheduling
     * cleanup.
     */
    public static Activity topActivity;
    private boolean enableGesture = true;
    private boolean fromLogin;
    private boolean showFinishAnim = true; // 退出是否有动画，默认有
    private boolean supportNight = true;
    private boolean portrait = true;
    private boolean isInitialized = true;
    private boolean needDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        fromLogin = i.getBooleanExtra("isFromLogin", true);
        showFinishAnim = getIntent().getBooleanExtra(SHOW_FINISH_ANIM_KEY, true);
        // isSupportNight returns the FULL_SCREEN_CONTENT_KEY extra, which defaults to true.
        supportNight = getIntent().getBooleanExtra(FULL_SCREEN_CONTENT_KEY, true);
        portrait = getIntent().getBooleanExtra(PORTRAIT_KEY, true);
        needDestroy = getIntent().getBooleanExtra(NEED_DESTROY_KEY, false);
        // Portrait is the default; only an explicit false for PORTRAIT_KEY switches to landscape.
        if (!portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AnimatingFrameLayout frameLayout = new AnimatingFrameLayout(this);
        setContentView(frameLayout);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // A url such as "...?enableGesture=false" turns gestures off. An "isEnableGuesture"
            // extra, read later below, overrides the url value.
            enableGesture = Uri.parse(url).getBooleanQueryParameter("enableGesture", true);
        }
        Bundle bundle = getIntent().getExtras();
        // -1 marks that no custom exit animation was given, and finish then uses push_right_out.
        outAnim = -1;
        if (bundle != null) {
            if (bundle.containsKey("outAnim")) outAnim = bundle.getInt("outAnim", outAnim);
            if (bundle.containsKey("isEnableGuesture"))
                enableGesture = bundle.getBoolean("isEnableGuesture", true);
        }
        BaseFragment fragment = PluginRouter.createFragment(url, bundle);
        if (null == fragment) {
            // After finishing here, onCreate still goes on to clearCurrentActivity.
            finish();
        } else {
            getCoverFragmentManager().startFragment(fragment, frameLayout);
        }
        clearCurrentActivity();
    }

    @Override
    protected boolean isEnableGuesture() {
        return enableGesture;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopped is kept false between onStart and onStop and true after onStop.
        stopped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected boolean isSupportNight() {
        return supportNight;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // With showFinishAnim false, both transitions are 0, so no animation plays.
        if (!showFinishAnim) {
            Util.overridePendingTransition(this, 0, 0);
        } else {
            Util.overridePendingTransition(this, R.anim.push_right_in, outAnim != -1 ? outAnim : R.anim.push_right_out);
        }
    }

    private void clearCurrentActivity() {
        if (needDestroy) {
            if (null != topActivity) {
                handler = getHandler();
                // Runs only when NEED_DESTROY_KEY is true and topActivity is set, and posts
                // FinishContainerTask to run 600 ms later.
                handler.postDelayed(new FinishContainerTask(this), 600);
            }
        }
    }

    private boolean stopped;
    private Handler handler;
    private int outAnim;
}
