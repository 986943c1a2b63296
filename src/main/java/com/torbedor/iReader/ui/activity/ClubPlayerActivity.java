/*
 * Hosts a page from the bookstore web plugin. It builds the fragment URL and appends the query
 * string of any incoming url extra. The result is written back into the extras, and the fragment
 * is started over a window that is translucent while visible. If the plugin yields no fragment,
 * the activity finishes at once.
 */
package com.torbedor.iReader.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.AnimatingFrameLayout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class ClubPlayerActivity extends ActivityBase {

	public final String idParamKey = "id"; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new AnimatingFrameLayout(this));
		ActivityFee.initProgressDialog();
		Bundle bundle = getIntent().getExtras();
		String url = PluginRouter.buildPluginUrl("pluginweb_pub_bookstore") + "/ClubPlayerFragment";
		// Without extras the bare fragment URL is used and a null bundle is passed to the plugin.
		if (bundle != null) {
			String back = bundle.getString("url");
			if (!TextUtils.isEmpty(back)) 
			{
				url += "?" + Uri.parse(back).getQuery();
			}
			// The combined URL overwrites the original extra, so the fragment reads the plugin
			// address rather than the caller's.
			bundle.putString("url", url);
		}
		BaseFragment fragment = PluginRouter.createPluginFragment(url, bundle);

		if (fragment != null) {
			getCoverFragmentManager().startFragment(fragment, this);
		} else {
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Translucency is dropped on stop and restored on resume, so it applies only while the
		// screen is visible.
		Util.convertActivityFromTranslucent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.convertActivityToTranslucent(this);
	}

	@Override
	public void finish() {
		super.finish();
		Util.overridePendingTransition(this, R.anim.anim_none, R.anim.push_bottom_out);
	}

	@Override
	protected boolean isEnableGuesture() {
		return false;
	}
}
