/*
 * Opens the e-ink settings fragment over the activity's top cover fragment. Activities that are
 * not ActivityBase are ignored, because only ActivityBase offers that fragment manager.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;

public class EinkSettingLauncher {
	
	public static void openEinkSetting(Activity act) {
		if (!(act instanceof ActivityBase)) return;
		
		ActivityBase base = (ActivityBase) act;
		PluginRely.startFragmentForResult(base.getCoverFragmentManager().getTopFragment(), new EinkSettingFragment(), -1);
	}
}
