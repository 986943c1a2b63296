/*
 * Hosts NetworkDiagnoseFragment in the activity_diagnose layout, titles the toolbar from the
 * diagnose button string and slides right on finish.
 */
package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;

public class NetworkDiagnoseActivity extends ActivityBase  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnose);
		if (savedInstanceState == null) {
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			// add() runs only on the first onCreate; after recreation the fragment is restored.
			trans.add(R.id.fragment_container, NetworkDiagnoseFragment.createInstance());
			trans.commit();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so that the slide-out replaces the default exit animation.
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void assembleToolbar(){
		// mToolbar is inherited; this override only sets its title.
		mToolbar.setTitle(R.string.diagnose_network_button);
	}
}
