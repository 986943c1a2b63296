/*
 * Worker-thread service that requests book extra info at most once per calendar day while a
 * network is available, saving the date of the last request in shared preferences.
 */
package com.torbedor.iReader.service;

import android.app.IntentService;
import android.content.Intent;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.StringUtil;

import app.cloudsync.BookExtraHelper;

public class SyncIntentService extends IntentService {
	private static final String BOOK_EXTRA_TIME_KEY = "book_extra_time";

	public SyncIntentService() {
		super("ExtraSync");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		syncBookExtraTime();
	}

	private void syncBookExtraTime () {
		// 无网络时不同步
		if (Device.getCurrentNetType() == -1) {
			return;
		}

		// An empty stored date means no sync has happened yet. Otherwise the request runs only
		// when today's date differs from the stored one, and today's date is saved after it.
		String timeString = SPHelper.getInstance().getString(BOOK_EXTRA_TIME_KEY, "");
		if (StringUtil.isEmpty(timeString)) {
			BookExtraHelper.requestExtraInfo();
			SPHelper.getInstance().setString(BOOK_EXTRA_TIME_KEY,DATE.getDateYMD());
		}else {
			if (DATE.compareYMD(DATE.getDateYMD(),timeString)!= 0){
				BookExtraHelper.requestExtraInfo();
				SPHelper.getInstance().setString(BOOK_EXTRA_TIME_KEY,DATE.getDateYMD());
			}
		}
	}
}
