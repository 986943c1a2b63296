/*
 * Shows a plugin page, chosen by the url extra, on the cover fragment stack. onCreate starts the
 * page or finishes if the plugin yields no fragment. onNewIntent does the same for later intents,
 * but skips a page identical to the top one, judged by fragment class and the url's id parameter.
 * Launches slide in from the right and finishing slides out to the right.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.AnimatingFrameLayout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class SubscribeDetailActivity extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new AnimatingFrameLayout(this));
        String url = getIntent().getStringExtra("url");
        BaseFragment fragment = PluginRouter.createPluginFragment(url, getIntent().getExtras());
        if (fragment != null) {
            getCoverFragmentManager().startFragment(fragment, this);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            String url = getIntent().getStringExtra("url");
            BaseFragment fragment = PluginRouter.createPluginFragment(url, getIntent().getExtras());
            if (fragment != null) {
                //去重，当前页面和即将开启的页面为同一个页面时不开启
                //传参自带id才有效
                String id = Uri.parse(url).getQueryParameter("id");
                // When the url has no id, the duplicate check is skipped and the page always
                // opens.
                if (!StringUtil.isEmpty(id) && getCoverFragmentManager() != null) {
                    BaseFragment currentFragment = getCoverFragmentManager().getTopFragment();
                    if (currentFragment != null && !StringUtil.isEmpty(currentFragment.getFragmentKey())) {
                        if (currentFragment.getClass().getName().equals(fragment.getClass().getName())) {
                            if (id.equals(currentFragment.getFragmentKey())) {
                                return;
                            }
                        }
                    }
                }

                getCoverFragmentManager().startFragment(fragment, this);
            } else {
                finish();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from here slides in with push_left_in, and this screen gets no
        // exit animation.
        Util.overridePendingTransition(this, R.anim.push_left_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so that the slide-right exit replaces the default animation.
        Util.overridePendingTransition(this, R.anim.anim_none, R.anim.push_right_out);
    }

}
