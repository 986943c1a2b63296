/*
 * Shows and maintains a screen overlay filter whose colour, intensity and dim level come from the
 * read config. Callers use start to create or refresh the filter, startWithUpdate to show it or to
 * hide it while locked or in the background, and stop to destroy it; the service never binds.
 * onCreate stops at once when no activity is current, and the keyguard manager it stores is needed
 * by both the show and hide paths.
 */
package com.torbedor.iReader.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.permission.PermissionUtils;

import com.torbedor.iReader.View.box.ScreenFilterView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class ScreenFilterService extends Service {

	private ScreenFilterView filterView;

	private boolean created = false;

	private KeyguardManager keyguardManager;

	@Override
	public void onCreate() {
		// Without a current activity the service stops at once and keyguardManager stays null.
		if (APP.getCurrActivity() == null) {
			stopSelf();
			return;
		}
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		created = true;
		super.onCreate();
	}

	public boolean isAppForeground() {
		return APP.sIsFontground;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 屏蔽锁屏页面出现护眼效果
	 */
	private void hideFilterIfLocked() {
		// The filter is hidden only when it is showing and the app is in the background or the
		// keyguard is active.
		if (filterView != null && filterView.isShow()) {
			if (!isAppForeground() || keyguardManager.inKeyguardRestrictedInputMode()) {
				filterView.updateHide();
			}
		}
	}

	private void showOrUpdateFilter() {
		// The filter is never shown over the lock screen.
		if (keyguardManager.inKeyguardRestrictedInputMode())
			return;

		if (filterView == null) {
			filterView = new ScreenFilterView(getApplicationContext(),
					ConfigMgr.getInstance().getReadConfig().mProtectEyesColor,
					ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity,
					ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
			filterView.show();
		}else if (filterView != null && !filterView.isShow() && ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
			filterView.updateShow();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// With the update extra, true shows or refreshes the filter and false hides it.
			// Without the extra, the filter is created, or its colour, intensity and dim are
			// applied again.
			if (intent != null && intent.hasExtra("update")) {
				boolean isUpdate = intent.getBooleanExtra("update", false);
				// isUpdate 同showOrUpdate-true 同hideFilter-false
				if (isUpdate) {
					showOrUpdateFilter();
				} else {
					hideFilterIfLocked();
				}
			} else {
				if (filterView == null) {
					filterView = new ScreenFilterView(getApplicationContext(),
							ConfigMgr.getInstance().getReadConfig().mProtectEyesColor,
							ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity,
							ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
					filterView.show();
				} else {
					filterView.update(ConfigMgr.getInstance().getReadConfig().mProtectEyesColor,
							ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity,
							ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
				}
			}

		} catch (Exception ex) {
			// Exceptions and Errors are both logged, so a failing overlay does not crash the
			// service.
			ex.printStackTrace();
		}catch (Error ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The filter is destroyed only when isShown reports true.
		if (filterView != null && filterView.isShown()) {
			filterView.destroy();
			filterView=null;
		}
		super.onDestroy();
	}

	public static void start(Context context) {
		try {
			context.startService(new Intent(context, ScreenFilterService.class));
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @param context
	 * @param isUpdate
	 *            true->show and update filter，false->hide filter
	 */
	public static void startWithUpdate(Context context, boolean isUpdate) {
		// Does nothing when protect-eyes is off, and a show request without overlay permission
		// becomes a hide request.
		if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
			if (isUpdate) {
				if (!PermissionUtils.canDrawOverlays()) {
					isUpdate = false;
				}
			}
		} else {
			return;
		}
		Intent startIntent = new Intent(context, ScreenFilterService.class);
		startIntent.putExtra("update", isUpdate);
		try {
			context.startService(startIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stop(Context context) {
		try {
			context.stopService(new Intent(context, ScreenFilterService.class));
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
