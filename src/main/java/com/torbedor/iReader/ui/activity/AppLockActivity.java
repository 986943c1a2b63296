/*
 * Shows the pattern lock screen, with a LocusPassWordView, a reminder text, a shake animation and
 * a forgot-password link. When no password is stored, it also opens the screen for setting one.
 * While APP.appIsLock is true, both back and toolbar navigation need two presses to exit. The
 * first press shows a toast and posts a reset task for 3 seconds later; a second press removes
 * that task, closes this screen and calls APP.onAppExit. A new intent with "is_exit2" or "is_exit"
 * closes the screen without animation, and "is_exit" first opens the password-setting screen.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.LocusPassWordView;

public class AppLockActivity extends AppLockActivityBase implements View.OnClickListener {
    LocusPassWordView lockView;
    TextView remindView;
    int backPressCount;
    Animation shakeAnimation;
    boolean fromSetting;
    boolean closeAppLock;
    private View forgetView;
    /**
     * Posted 3 seconds after the first press and removed on the second, so only one instance is
     * ever pending from this class.
     */
    private Runnable exitResetTask = new ResetCounterTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.isWeixinOpen = false;
        fromSetting = getIntent().getBooleanExtra("setting_in", false);
        closeAppLock = getIntent().getBooleanExtra("close_app_lock", false);
        // Force-not-fullscreen is cleared before fullscreen is set, so the window can actually go
        // fullscreen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_lock_main);
        // This must come after setContentView because it looks up the layout's views.
        clearCurrentActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isExit2 = intent.getBooleanExtra("is_exit2", false);
        if (isExit2) {
            // super.finish skips this class's finish override and its push-right animation. If
            // both flags are set, the is_exit branch below still runs too.
            super.finish();
            Util.overridePendingTransition(this, 0, 0);
        }
        boolean isExit = intent.getBooleanExtra("is_exit", false);
        if (isExit) {
            startActivity(new Intent(this, AppLockSetPasswordActivity.class));
            super.finish();
            Util.overridePendingTransition(this, 0, 0);
        }
    }

    private void clearCurrentActivity() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        forgetView = findViewById(R.id.forgetPassword);
        forgetView.setVisibility(View.VISIBLE);
        forgetView.setOnClickListener(this);
        lockView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        remindView = (TextView) findViewById(R.id.tv_locus_remind);
        // With no stored password, the set-password screen opens on top, but this activity stays
        // in the back stack.
        if (lockView.isPasswordEmpty()) {
            startActivity(new Intent(this, AppLockSetPasswordActivity.class));
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
        lockView.setPasswordListener(new AppLockPasswordListener(this));
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    protected boolean isAppLockPage() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing resets the count, so coming back always needs two presses again.
        backPressCount = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (APP.appIsLock) {
                backPressCount++;
                // With a count of 1, the press is consumed and exit waits for a second press; at
                // 2, the exit path runs. When appIsLock is false, back goes straight to
                // super.onKeyDown.
                if (backPressCount == 1) {
                    APP.showToast(R.string.app_exist);
                    getHandler().postDelayed(exitResetTask, 3000);
                    return true;
                }
                getHandler().removeCallbacks(exitResetTask);
                super.finish();
                APP.onAppExit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forgetPassword) {
            Intent intentReset = new Intent(this, AppLockForgetPasswordActivity.class);
            // close_app_lock is passed on from this screen's own intent.
            intentReset.putExtra("close_app_lock", closeAppLock);
            startActivity(intentReset);
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onNavigationClick(View v) {
        // Same two-press rule as back. When the app is not locked, finish() closes the screen with
        // the push-right animation.
        if (APP.appIsLock) {
            backPressCount++;
            if (backPressCount == 1) {
                APP.showToast(R.string.app_exist);
                getHandler().postDelayed(exitResetTask, 3000);
                return;
            }
            getHandler().removeCallbacks(exitResetTask);
            super.finish();
            APP.onAppExit();
        } else {
            finish();
        }
    }
}
