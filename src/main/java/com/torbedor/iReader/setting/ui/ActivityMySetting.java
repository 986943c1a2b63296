/*
 * Settings activity that places a FragmentSetting in its layout container and passes the launching
 * intent's extras to it as arguments. getHandler returns the fragment's handler whenever the
 * fragment exists, and finish adds a slide-to-the-right transition. A night-mode change refreshes
 * the status bar and redraws the night shadow view.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

import statusbar.StatusBarHelper;

public class ActivityMySetting extends ActivityBase {

    private FragmentSetting settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        settingFragment = new FragmentSetting();
        settingFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_setting, settingFragment);
        transaction.commit();

    }

    @Override
    public Handler getHandler() {
        // settingFragment is set in onCreate; before that, the base class handler is returned.
        if (settingFragment != null) {
            return settingFragment.getHandler();
        }

        return super.getHandler();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.dialog_menu_setting);
    }

    @Override
    public void onNavigationClick(View v) {
        super.onNavigationClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so these right-slide animations replace the default exit
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onNightChanged() {
        super.onNightChanged();
        StatusBarHelper.refreshStatusBar(this,true);
        // Any error from getting, casting or redrawing the shadow view is swallowed, so the
        // night-mode change still completes.
        try {
            View shadow = (View)getNightShadowView();
            if (shadow != null){
                shadow.invalidate();
            }
        }catch (Throwable e){

        }

    }
}
