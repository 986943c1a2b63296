/*
 * Screen for choosing an app-lock gesture password: the first gesture is kept in password and must
 * be drawn again to confirm it. The matching logic lives in SetPasswordListener, and the reset
 * button discards the first entry. While the app is locked, back and toolbar navigation need two
 * presses within three seconds to exit the whole app, and ResetAttemptsTask zeroes the press count
 * after that delay. The screen closes itself on entering multi-window mode and slides right on
 * finish.
 */
package com.torbedor.iReader.ui.activity;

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

public class AppLockSetPasswordActivity extends AppLockActivityBase implements View.OnClickListener {
    LocusPassWordView passwordView;
    TextView remindText;
    // first entry of the new password, awaiting confirmation
    String password;
    View resetButton;
    /**
     * Back or navigation presses made while the app is locked; ResetAttemptsTask sets it to zero
     * three seconds after the first press.
     */
    int errorCount;
    /**
     * Read from the open_app_lock extra; when true, a confirmed password also switches the lock on
     * and registers the screen receiver.
     */
    boolean openAppLock;
    Animation shakeAnimation;
    private Runnable resetCountTask = new ResetAttemptsTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAppLock = getIntent().getBooleanExtra("open_app_lock", false);

        // The forced-not-fullscreen flag is cleared first so that the fullscreen flag set next can
        // take effect and hide the status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_lock_set_password);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        passwordView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        remindText = (TextView) findViewById(R.id.tv_locus_remind);
        resetButton = findViewById(R.id.tv_reset_password);
        resetButton.setOnClickListener(this);
        // Hidden until a first gesture has been stored; SetPasswordListener makes it visible.
        resetButton.setVisibility(View.INVISIBLE);

        passwordView.setPasswordListener(new SetPasswordListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_reset_password: {
            // With the first entry dropped, the next gesture is treated as a new first entry
            // instead of a confirmation.
            password = null;
            remindText.setTextColor(getResources().getColor(R.color.white));
            remindText.setText(R.string.app_lock_def_remind);
            resetButton.setVisibility(View.INVISIBLE);
            break;
        }
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only applies while locked. The first press shows the exit toast, schedules the reset and
        // returns true to consume the key. A second press before the reset cancels the pending
        // task, finishes and exits the app. Example: presses at 0 s and 2 s exit, while presses at
        // 0 s and 4 s just show the toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && APP.appIsLock) {
            errorCount++;
            if (errorCount == 1) {
                APP.showToast(R.string.app_exist);
                getHandler().postDelayed(resetCountTask, 1000 * 3);
                return true;
            } else {
                getHandler().removeCallbacks(resetCountTask);
                // super.finish bypasses this class's finish override, so no slide transition plays
                // before the app exits.
                super.finish();
                APP.onAppExit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onNavigationClick(View view) {
        // Same two-press exit as onKeyDown; when the app is not locked, navigation simply closes
        // the screen with the slide transition.
        if (APP.appIsLock) {
            errorCount++;
            if (errorCount == 1) {
                APP.showToast(R.string.app_exist);
                getHandler().postDelayed(resetCountTask, 1000 * 3);
                return;
            } else {
                getHandler().removeCallbacks(resetCountTask);
                super.finish();
                APP.onAppExit();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCustomMultiWindowChanged(boolean isInMultiWindow) {
        super.onCustomMultiWindowChanged(isInMultiWindow);
        // Only entering multi-window mode closes the screen; leaving it changes nothing here.
        if (isInMultiWindow) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
            finish();
        }
    }

    @Override
    protected boolean isAppLockPage() {
        return true;
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

}
