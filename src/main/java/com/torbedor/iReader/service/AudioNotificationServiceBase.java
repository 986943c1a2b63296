/*
 * Base service that drives a playback notification. Subclasses supply action names, a service id
 * and the activity to open. Each intent action that onStartCommand receives either shows the
 * notification, changes the play state, stops the service, or moves the service into or out of the
 * foreground. showNotification builds either a custom RemoteViews layout or a MediaStyle
 * notification; updatePlayState then swaps the play/pause icon or action and calls
 * startForeground. The static lastNotificationId and lastMessage are shared by all subclasses, so
 * only the service that showed a notification most recently posts it in the foreground. Wake and
 * Wi-Fi locks are held while in the foreground and released on stop or destroy.
 */
package com.torbedor.iReader.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.thirdplatform.push.PushChannels;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

/**
 *
 *         tts消息通知的service基础类
 */
@VersionCode(750)
public abstract class AudioNotificationServiceBase extends Service {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_COVER_URL = "coverurl";
	public static final String EXTRA_COVER_PATH = "coverpath";
	public static final String EXTRA_STATUS = "status";

	private static final int INVALID_ID = -1;
	/**
	 * Id of the service that last showed a notification, shared by all subclasses; startForeground
	 * is called only by the service whose getServiceId matches it.
	 */
	private static int lastNotificationId = INVALID_ID;
	/**
	 * Every subclass posts under this one notification id, so a newer service's notification
	 * replaces the older one.
	 */
	private static final int NOTIFICATION_ID = 7001001;
	private static String lastMessage;
	RemoteViews remoteViews;
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent contentIntent;
	private Notification.Action pauseAction;
	private Notification.Action playAction;
	private Notification.Action closeAction;
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;

	private AlarmManager alarmManager;
	/**
	 * Last status passed to updatePlayState; status 3 is treated as playing.
	 */
	int playState;
	private boolean isPlaying;// 是否playing,
								// 为了取消不同状态下的重复更新Notification，并不保证绝对准确
	private static ColorStateList textColors;
	private static boolean isSpecialModel;// 下列黑名单机型 打开了自定义view的样式
	private static int titleColor;
	private static int messageColor;
	
	/**
	 * 当前notification是否处于活动状态，如果正常播放，或者播放暂停，处于活动。
	 */
	private boolean isActive = true;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (getPlayActionName() != null && getPlayActionName().equals(action)) {// 显示通知
				// isActive turns updates back on after a stop, and clearing isPlaying means a
				// playing status will count as a change.
				isActive = true;
				isPlaying = false;
				// When a different service showed the last notification, its id and message are
				// copied into locals before the statics are overwritten, and a task carrying those
				// old values is posted on the app handler.
				if ((lastNotificationId != INVALID_ID && !StringUtil.isEmpty(lastMessage))
						&& lastNotificationId != getServiceId() && APP.getCurrHandler() != null) {
					// 先保存一下上次的id和message
					int lastId = lastNotificationId;
					String lastMsg = lastMessage;
					APP.getCurrHandler().post(new NotificationUpdateTask(this, lastId, lastMsg));
				}
				lastNotificationId = getServiceId();
				lastMessage = getStopActionName();

				// The extras are forwarded to the content intent, so tapping the notification
				// reopens the activity with the same bundle.
				Bundle bundle = intent.getExtras();
				String title = intent.getStringExtra(EXTRA_TITLE);
				String coverPath = intent.getStringExtra(EXTRA_COVER_PATH);
				String coverUrl = intent.getStringExtra(EXTRA_COVER_URL);
				showNotification(intent.getStringExtra(EXTRA_MESSAGE),  title, coverPath, coverUrl,
						intent.getIntExtra(EXTRA_STATUS, 0), bundle);

			} else if (getStatusActionName() != null && getStatusActionName().equals(action)) {// 状态类型更新
				int status = intent.getIntExtra(EXTRA_STATUS, 0);
				updatePlayState(status, false);
			} else if (getStopActionName() != null && getStopActionName().equals(action)) {// 取消通知栏动作并停止service
				// Stop leaves the foreground and calls stopSelf; isActive=false turns later
				// updatePlayState calls into no-ops until the next play action.
				stopPlayback();
				isActive=false;
			} else if (getForegroundStopActionName() != null && getForegroundStopActionName().equals(action)) {// 停止前台服务
				stopForegroundNotification();
			} else if (getStartForegroundActionName() != null && getStartForegroundActionName().equals(action)) {// 前台启动
				startForegroundNotification();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseLocks();
		stopForeground(true);
	}

	private void showNotification(String message, String title, String coverPath, String coverUrl, int status,
			Bundle bundle) {
		// The cover is requested at 48dp square, converted to pixels for the image loader.
		int width = Util.dipToPixel2(AudioNotificationServiceBase.this, 48);
		int height = Util.dipToPixel2(AudioNotificationServiceBase.this, 48);
		// 转到阅读页面
		Intent intent = new Intent();
		intent.setClass(AudioNotificationServiceBase.this, getActivityClass());
		intent.putExtras(bundle);
		// With request code 0 and FLAG_UPDATE_CURRENT, each call replaces the extras of the
		// existing pending intent instead of adding a new one.
		contentIntent = PendingIntent.getActivity(AudioNotificationServiceBase.this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The custom layout is used when useRemoteViews() is true or on versions before Android N;
		// otherwise a MediaStyle notification with action buttons is built.
		if ((useRemoteViews() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
			remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
			// Button taps send broadcasts whose action is the app package name joined to the
			// subclass's action suffix.
			remoteViews.setOnClickPendingIntent(R.id.btn_notification_play, PendingIntent.getBroadcast(this, 0,
					new Intent(APP.getPackageName() + getPlayPauseActionName()), PendingIntent.FLAG_UPDATE_CURRENT));// 更新状态
			remoteViews.setOnClickPendingIntent(R.id.btn_notification_exit, PendingIntent.getBroadcast(this, 0,
					new Intent(APP.getPackageName() + getCloseActionName()), PendingIntent.FLAG_UPDATE_CURRENT));// 取消通知栏动作

			remoteViews.setTextViewText(R.id.tex_notification_titile, title);
			remoteViews.setTextViewText(R.id.tex_notification_msg, message);
			notification = new NotificationCompat.Builder(this).setSmallIcon(Util.getNotificationIconId())
					.setContentTitle(title).setContentText(message).setContent(remoteViews).setOngoing(true)
					.setAutoCancel(false).setContentIntent(contentIntent)
					.setChannelId(PushChannels.getChannelId(2))
					.build();

			// Tints both buttons and, on the listed models, forces white text.
			applyRemoteViewTheme(remoteViews);
			// If either the cover url or the cover path is empty, the bundled icon is shown and
			// the play state is forced so the views are pushed at once; otherwise the cover loads
			// asynchronously through NotificationCoverListener.
			if (StringUtil.isEmpty(coverUrl) || StringUtil.isEmpty(coverPath)) {
				Bitmap bitmap = VolleyLoader.getInstance().get(this, R.drawable.icon);
				if (remoteViews != null) {
					remoteViews.setImageViewBitmap(R.id.img_notification_cover, bitmap);
					updatePlayState(status, true);
				}
			} else {// 显示通知 封面先从本地读取，没有则从网络拉取
				VolleyLoader.getInstance().get(coverUrl, coverPath,
						new NotificationCoverListener(this), width, height);
			}
		} else {
			// 使用MediaStyle作为通知栏样式
			Notification.Builder builder = new Notification.Builder(this)
							.setVisibility(Notification.VISIBILITY_PUBLIC)
							.setSmallIcon(Util.getNotificationIconId())
							.setContentTitle(title).setContentText(message)
						.setAutoCancel(false).setOngoing(true)
						.setActions(getPauseAction(), getCloseAction())
							.setContentIntent(contentIntent)
							.setStyle(new Notification.MediaStyle()
							// 使用该setShowActionsInCompactView函数指定应在压缩视图中显示的操作
									.setShowActionsInCompactView(0, 1))
							.setColor(Color.parseColor("#FFFFFF"));

			// Channel ids only exist from Android O, so earlier versions skip this call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 针对新版本加单独的channelId
				builder.setChannelId(PushChannels.getChannelId(2));
			}
			notification = builder.build();

		}
		// 获得系统Notification Manager
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 设置并显示Notification
		updatePlayState(status, false);
	}

	/**
	 * 更新播放状态，播放状态发生变化时更新view
	 */
	final void updatePlayState(int status, boolean force) {
		// Does nothing until showNotification has built the notification and content intent, and
		// does nothing after a stop has marked the notification inactive.
		if (notificationManager == null || contentIntent == null || notification == null || !isActive) {
			return;
		}
		// Only the change between playing and not playing matters. For example, status 3 followed
		// by 3 again is skipped, while 3 followed by 4 flips isPlaying and redraws; force bypasses
		// this check.
		boolean playing = (status == 3);// 每次调此接口，去判断状态是否相同 相同则不刷新
		if (isPlaying == playing && !force)
			return;
		isPlaying = playing;
		playState = status;
		if (!useRemoteViews() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 新版本通知
			// Slot 0 holds the toggle set by setActions(pause, close), so swapping it changes only
			// the play/pause button.
			if (notification.actions != null) {
				notification.actions[0] = status == 3 ? getPauseAction() : getPlayAction();// pause
																							// /
																							// play
			}
		} else {
			if (status == 3) {
				remoteViews.setImageViewBitmap(R.id.btn_notification_play,
						getTintedBitmap(R.drawable.img_tts_notification_pause));
			} else {
				remoteViews.setImageViewBitmap(R.id.btn_notification_play,
						getTintedBitmap(R.drawable.img_tts_notification_play));
			}
		}

		// startForeground reposts the changed notification; only the service that matches
		// lastNotificationId does so, and failures are logged rather than thrown.
		synchronized (this) {
			try {
				if (getServiceId() == lastNotificationId) {
					startForeground(NOTIFICATION_ID, notification);
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * 保持后台加载等操作不被杀死
	 */
	private void startForegroundNotification() {
		// Locks are taken with the application context. Entering the foreground needs a built
		// notification and requires this to be the latest service.
		acquireLocks(APP.getAppContext());
		if (getServiceId() == lastNotificationId && notification != null) {
			startForeground(NOTIFICATION_ID, notification);// 前台服务, 不被杀
		}
	}

	/*
	 * 停止前台服务
	 */
	private void stopForegroundNotification() {
		releaseLocks();
		try {
			// Failures when leaving the foreground are ignored, so stopPlayback still goes on to
			// stopSelf.
			super.stopForeground(true);
		} catch (Exception ignored) {
		}
	}

	/**
	 * 停止后台任务
	 */
	private void stopPlayback() {
		stopForegroundNotification();
		stopSelf();
	}


	/**
	 * 通知栏按钮--播放的图标
	 */
	private Notification.Action getPlayAction() {
		// Each action is created once and cached; below Android N it stays null.
		if (playAction == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			playAction = new Notification.Action(R.drawable.play, "Play", PendingIntent.getBroadcast(this,
					0, new Intent(APP.getPackageName() + getPlayPauseActionName()), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return playAction;
	}

	/**
	 * 通知栏按钮--暂停的图标
	 */
	private Notification.Action getPauseAction() {
		if (pauseAction == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			pauseAction = new Notification.Action(R.drawable.pause, "Pause", PendingIntent.getBroadcast(this,
					0, new Intent(APP.getPackageName() + getPlayPauseActionName()), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return pauseAction;
	}

	/**
	 * 通知栏按钮--关闭
	 */
	private Notification.Action getCloseAction() {
		if (closeAction == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			closeAction = new Notification.Action(R.drawable.notification_close, "Close", PendingIntent.getBroadcast(this,
					0, new Intent(APP.getPackageName() + getCloseActionName()), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return closeAction;
	}


	public synchronized void acquireLocks(Context context) {

		PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
		// Each lock is created once and acquired only when it is not already held, so repeated
		// calls do not stack acquisitions.
		if (wakeLock == null) {
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zyWakeLock");
		}
		if (wakeLock != null && !wakeLock.isHeld())
			wakeLock.acquire();
		if (wifiLock == null) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "zyTrPlayWifiLock");
		}
		if (wifiLock != null && !wifiLock.isHeld())
			wifiLock.acquire();
	}

	public synchronized void releaseLocks() {
		// A released lock is set to null so acquireLocks creates a fresh one next time; a lock
		// that is not held is kept as it is.
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
			wifiLock = null;
		}

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public static Bitmap getTintedBitmap(int resId) {
		// Tint colours are computed once and cached statically for every later icon.
		if (textColors == null) {
			textColors = getNotificationTextColors();
		}
		Drawable originalDrawable = ContextCompat.getDrawable(APP.getAppContext(), resId);
		// mutate() stops the tint from affecting other users of the same drawable resource.
		originalDrawable = DrawableCompat.wrap(originalDrawable).mutate();
		DrawableCompat.setTintList(originalDrawable, textColors);
		return BM.drawableToBitmap(originalDrawable);
	}

	private static ColorStateList getNotificationTextColors() {
		// Listed models get plain white. Otherwise KitKat and earlier use the info style's colour,
		// and later versions use the title style's colour.
		if (isSpecialModel) return ColorStateList.valueOf(Color.WHITE);
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? getThemeTextColors(false)
				: getThemeTextColors(true);
	}

	public static void applyRemoteViewTheme(RemoteViews remoteView) {
		// getNotificationTextColors reads this flag, and its result is cached on first use, so
		// this call must run before the first getTintedBitmap for the flag to take effect.
		isSpecialModel = isBlacklistedModel();
		//和原生保持一致，改变字体颜色

			if (remoteView != null) {
				if (isSpecialModel) {
					titleColor = Color.WHITE;
					messageColor = Color.WHITE;
					remoteView.setTextColor(R.id.tex_notification_titile, titleColor);
					remoteView.setTextColor(R.id.tex_notification_msg, messageColor);
				}
				// The play button starts with the pause icon; updatePlayState replaces it to match
				// the status.
				remoteView.setImageViewBitmap(R.id.btn_notification_play,
						getTintedBitmap(R.drawable.img_tts_notification_pause));
				remoteView.setImageViewBitmap(R.id.btn_notification_exit,
						getTintedBitmap(R.drawable.img_tts_notification_exit));
			}


	}

	private static ColorStateList getThemeTextColors( boolean title) {
		int[] sAttrs = new int[]{android.R.attr.textColor};
		int style;
		if (title) {
			style = R.style.NotificationTitle;

		} else {
			style = R.style.NotificationInfo;

		}
		// Reads android:textColor from the chosen style and recycles the TypedArray afterwards.
		TypedArray ta = APP.getAppContext().getTheme().obtainStyledAttributes(style, sAttrs);
		ColorStateList textColor = ta.getColorStateList(0);
		ta.recycle();
		return textColor;
	}

	private static final boolean isBlacklistedModel() {
		String[] sModelBlacklist = new String[]{
				"OPPO A33", "MI NOTE 2"
		};
		final String mModelNumber = DeviceInfor.mModelNumber;
		if (!TextUtils.isEmpty(mModelNumber)) {
			// The device model is upper-cased and compared exactly against each list entry.
			final String model = mModelNumber.toUpperCase();
			for (String m : sModelBlacklist) {
				if (TextUtils.equals(model, m)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean useRemoteViews(){
		return true;

	}


	/**
	 * 返回当前service的ID
	 */
	public abstract int getServiceId();

	/**
	 * 获取 常量 PlayActionName
	 */
	public abstract String getPlayActionName();

	/**
	 * 获取 常量 StatusActionName
	 */
	public abstract String getStatusActionName();

	/**
	 * 获取 常量 StopActionName
	 */
	public abstract String getStopActionName();

	/**
	 * 获取 常量 ActivityClass
	 */
	public abstract Class getActivityClass();

	/**
	 * Action suffix for the play/pause button broadcast; it is prefixed with the package name.
	 */
	public abstract String getPlayPauseActionName();

	/**
	 * Intent action that makes onStartCommand leave the foreground and release the locks.
	 */
	public abstract String getForegroundStopActionName();

	/**
	 * Intent action that acquires the locks and re-enters the foreground if this service owns the
	 * notification.
	 */
	public abstract String getStartForegroundActionName();

	/**
	 * Action suffix for the close button broadcast.
	 */
	public abstract String getCloseActionName();


}
