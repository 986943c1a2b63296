/*
 * Records in temporary preferences that the app left through an intent carrying a Uri, and decides
 * whether the last book can be offered again. getRecoverBook loads the stored book id from the
 * database and returns the book only when canRecover allows it for the given activity.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.ui.ActivityBase;

import app.bookshelf.model.BookInfo2;

public class StateRecover {

	/**跳转时保存状态*/
	public static final int RECOVER_STATE_1 = 1;

	public static final int RECOVER_STATE_2 = 2;

	public static final int RECOVER_STATE_3 = 3;

	public static final int RECOVER_STATE_4 = 4;
	
	public static final int RECOVER_STATE_5 = 5;
	
	
	public static final String RECOVER_KEY = "state_recover";

	public static final String RECOVER_KEY_ID_KEY = "state_recover_key_id";

	/** 恢复时间 */
	public static final String RECOVER_TIME_KEY = "state_recover_time";
	
	/**每月的日*/
	public static final String DAY_OF_MONTH_KEY = "key_to_store_day_of_month";

	/**
	 * 1 × 60 × 1000 = 60000 ms, one minute.
	 */
	public static final long RECOVER_TIMEOUT_MS = 1 * 60 * 1000;

	public static void setRecoverState(int state) {
		SPHelperTemp.getInstance().setInt(RECOVER_KEY, state);
	}

	public static void startActivityWithRecover(Activity activity, Intent intent) {
		if (intent != null && activity != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				// Only intents with a data Uri set state 1; the activity is started either way.
				setRecoverState(RECOVER_STATE_1);
			}
			activity.startActivity(intent);
		}
	}
	
	public static BookInfo2 getRecoverBook(ActivityBase activity) {
		SPHelperTemp spHelper = SPHelperTemp.getInstance();
		long lastBookId = spHelper.getLong(StateRecover.RECOVER_KEY_ID_KEY, -1);
		// -1 is the default when no id was stored, so there is nothing to recover.
		if (lastBookId == -1) {
			return null;
		}
		DBAdapter db = DBAdapter.getInstance();
		BookInfo2 book = db.queryBookWithHolder(lastBookId);
		boolean recover = StateRecover.canRecover(activity);
		return (recover && book != null ? book : null);
	}
	
	/**
	 * False for a null activity or while the activity reports a reading page.
	 */
	public static boolean canRecover(ActivityBase activity) {
		if (activity == null) {
			return false;
		}
		return (!activity.isReadingPage());
	}

}
