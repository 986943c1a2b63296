/*
 * Hosts the login flow by placing a LoginFragment in a full-screen animating container. onCreate
 * also records the launch entrance, the target data, the fee key and the current user name, then
 * registers a top-priority receiver for the login-finish broadcast. The receiver calls back
 * through onLoginFinished or onFinishWithAnimation, and both go through finishLogin. finishLogin
 * sets the activity result, resets bookshelf cloud sync when the account changed, closes the
 * screen and broadcasts action_login with the outcome. Other exits pass through the overridden
 * finish(), which sends the same broadcast.
 */
package com.torbedor.iReader.account.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.account.ui.fragment.LoginFragment;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.AnimatingFrameLayout;

import java.io.Serializable;

import app.cloudsync.BookshelfCloudSync;
import app.club.fee.ClubFeeHelper;

/**
 * 登录的逻辑在Fragment里面，Activity只是外面包裹的一层
 */
public class LoginActivity extends ActivityBase implements LoginBroadReceiver.LoginFinishListener {
    public static final String EXTRA_LAUNCHER_BY = "LauncherBy";
    public static final String EXTRA_LAUNCHER_FOR = "LauncherFor";
    public static final String EXTRA_DATA = "data";

    /**
     * Result code for a failed or cancelled login started from the ORDER entrance, so that caller
     * can tell it apart from RESULT_CANCELED.
     */
    public static final int RESULT_ORDER = 2;

    private String mData; // 目标页面的EXTRA_DATA

    private LoginEntrance mLauncherBy;// 启动登录的入口

    private boolean mLoggedIn;//登录是否成功
    private LoginBroadReceiver mReceiver;
    /**
     * User name captured before login; after a successful login it is compared with the current
     * name to detect an account switch.
     */
    private String mUserName;
    private String mFeeKey;
    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new AnimatingFrameLayout(this);
        mContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mContainer);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            mData = extra.getString(EXTRA_DATA);
            Serializable serializable = extra.getSerializable(EXTRA_LAUNCHER_BY);
            extra.getSerializable(EXTRA_LAUNCHER_FOR);
            // A missing entrance extra falls back to LoginEntrance.Unknow; when the intent carries
            // no extras at all, the field stays null.
            mLauncherBy = (serializable == null ? LoginEntrance.Unknow : (LoginEntrance) serializable);
            mFeeKey = extra.getString("feeKey");
        }

        mUserName = Account.getInstance().getUserName();

        // The intent's whole extras bundle goes to the fragment, so the fragment can read the same
        // keys that are read above.
        LoginFragment fragment = LoginFragment.newInstance(getIntent().getExtras());
        getCoverFragmentManager().startFragment(fragment, mContainer);

        mReceiver = new LoginBroadReceiver(this);
        IntentFilter filter = new IntentFilter("MSG_NOTIFIY_LOGIN_FINISH");
        // Maximum priority makes this receiver run ahead of other receivers of the same ordered
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        ActionManager.registerBroadcastReceiver(mReceiver, filter);
    }

    private void finishLogin(boolean success, boolean animate) {
        // A failure here is only logged, so the result, the finish and the outcome broadcast below
        // still happen.
        try {
            mReceiver.abortBroadcastImp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success) {
            Intent result = new Intent();
            result.putExtra(EXTRA_LAUNCHER_BY, mLauncherBy);
            result.putExtra(EXTRA_DATA, mData);
            setResult(RESULT_OK, result);
            ClubFeeHelper.getInstance().clearResume();
            // 登录的账号与之前的不同
            if (mUserName == null || !mUserName.equals(Account.getInstance().getUserName())) {
                BookshelfCloudSync.resetSync(mLauncherBy);
            }
        } else {
            if (mLauncherBy == LoginEntrance.ORDER) {
                setResult(RESULT_ORDER);
            } else {
                setResult(RESULT_CANCELED);
            }
        }
        mLoggedIn = success;
        // super.finish() skips the overridden finish(), which would otherwise send a second
        // action_login broadcast and replace the exit animation chosen on the next line.
        super.finish();
        Util.overridePendingTransition(this, 0, animate ? R.anim.push_bottom_out : 0);
        Intent x = new Intent("action_login");
        x.putExtra("isLogin", mLoggedIn);
        x.putExtra("feeKey", mFeeKey);
        sendBroadcast(x);
    }

    @Override
    public void onFinishWithAnimation(boolean success) {
        finishLogin(success, true);
    }

    @Override
    public void onLoginFinished(boolean success) {
        finishLogin(success, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(mReceiver);
    }

    @Override
    public void onNavigationClick(View view) {
        super.onNavigationClick(view);
        LoginLauncher.finishLogin(false);
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        if (mLoggedIn) {
            ClubFeeHelper.getInstance().clearResume();
        }
        Intent x = new Intent("action_login");
        x.putExtra("isLogin", mLoggedIn);
        x.putExtra("feeKey", mFeeKey);
        sendBroadcast(x);
        overridePendingTransition(0, 0);
    }
}
