/*
 * Feeds a time to both native modules. On success it passes the server's seconds string and then
 * copies core's timestamp into Util; on failure it passes the device clock in seconds.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.core.drm.DRMResultListener;
import com.torbedor.iReader.tools.Util;

final class DrmTimeCallback implements DRMResultListener {

	DrmTimeCallback() {
		// empty
	}

	@Override
	public void onSuccess(String timeInSeconds) {
		core.setMemTime(timeInSeconds);
		aac.setMemTime(timeInSeconds);

		Util.setServerTime(core.getTimeStamp());
	}

	@Override
	public void onFailure(String exceptionMessage) {
		core.setPhoneCurtTime(System.currentTimeMillis() / 1000);
		aac.setPhoneCurtTime(System.currentTimeMillis() / 1000);
	}

}
