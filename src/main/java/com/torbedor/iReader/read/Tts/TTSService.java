/*
 * A started, non-bindable service that keeps a foreground notification for text-to-speech
 * playback. The show action builds the notification, loads the cover and posts it; the update
 * action rebuilds the text and play state; the clear action stops the foreground state and the
 * service. From API 24 it uses a system MediaStyle notification unless
 * AudioNotificationServiceBase.useRemoteViews() is true, otherwise a custom RemoteViews layout.
 * foregroundEnabled decides whether updates may call startForeground.
 */
package com.torbedor.iReader.read.Tts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.service.AudioNotificationServiceBase;
import com.torbedor.iReader.thirdplatform.push.PushChannels;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.Util;

public class TTSService extends Service {

	public static final String ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.tts.shownotification";
	public static final String ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.tts.updatenotification";
	public static final String ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.tts.clearnotification";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_COVER_PATH = "coverpath";
	public static final String EXTRA_COVER_URL = "coverurl";
	public static final String EXTRA_STATUS = "status";

	/**
	 * Playing shows a pause control and paused shows a play control. Any other value, such as the
	 * default 0 when the extra is missing, leaves the RemoteViews button image unchanged.
	 */
	public static final int STATUS_PLAYING = 2;
	public static final int STATUS_PAUSED = 3;

	private static final int NOTIFICATION_ID = 7001001;

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	RemoteViews remoteViews;
	private PendingIntent mContentIntent;
	private Bitmap playIcon, pauseIcon;
	/**
	 * This is set by show and cleared by clear; updates call startForeground only while it is
	 * true.
	 */
	private boolean foregroundEnabled = true;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_SHOW_NOTIFICATION.equals(action)) {
				// It is re-enabled here so that a show after a clear can promote the service
				// again.
				foregroundEnabled = true;
				String title = intent.getStringExtra(EXTRA_TITLE);
				String message = intent.getStringExtra(EXTRA_MESSAGE);
				String coverPath = intent.getStringExtra(EXTRA_COVER_PATH);
				String coverUrl = intent.getStringExtra(EXTRA_COVER_URL);
				int status = intent.getIntExtra(EXTRA_STATUS, 0);
				showNotification(message, title, coverPath, coverUrl, status);
			} else if (ACTION_UPDATE_NOTIFICATION.equals(action)) {
				String title = intent.getStringExtra(EXTRA_TITLE);
				String message = intent.getStringExtra(EXTRA_MESSAGE);
				int status = intent.getIntExtra(EXTRA_STATUS, 0);
				// An update that arrives before any show does nothing, because updateNotification
				// returns early while the manager and content intent are still null.
				updateNotification(message, title, status);
			} else if (ACTION_CLEAR_NOTIFICATION.equals(action)) {
				clearNotification();
				// This is cleared after stopSelf has been requested, so a later update, for
				// example after the cover loads, cannot bring the notification back.
				foregroundEnabled = false;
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
		stopForeground(true);
		if ((!BM.isRecycle(playIcon)) && playIcon != null) {
			playIcon.recycle();
		}
		if ((!BM.isRecycle(pauseIcon)) && pauseIcon != null) {
			pauseIcon.recycle();
		}
	}

	private void showNotification(String message, String title, String coverPath, String coverUrl, int status) {
		// The cover is requested as a 48 dp square.
		int width = Util.dipToPixel2(this, 48);
		int height = Util.dipToPixel2(this, 48);

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		notificationIntent.setClass(this, Activity_BookBrowser_TXT.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Tapping opens the reader activity. Request code 0 with FLAG_UPDATE_CURRENT makes each
		// show reuse and update the same PendingIntent.
		mContentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (!AudioNotificationServiceBase.useRemoteViews() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Notification.MediaStyle m = new Notification.MediaStyle().setShowActionsInCompactView(0);

			// The first build always shows the Pause action; updateNotification replaces it
			// according to status. The broadcast action is the package name followed by a fixed
			// suffix.
			Notification.Builder builder = new Notification.Builder(this).setVisibility(Notification.VISIBILITY_PUBLIC)
					.setSmallIcon(Util.getNotificationIconId()).setContentTitle(title)
					.setContentText(message).setAutoCancel(false)
					.setOngoing(true).setContentIntent(mContentIntent).addAction(R.drawable.pause, "Pause",
							PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT))
					.setStyle(m).setColor(Color.parseColor("#FFFFFF"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Notification.Builder.setChannelId exists only from API 26. The compat builder
				// below is called without a version check.
				builder.setChannelId(PushChannels.getChannelId(2));
			}
			mNotification = builder.build();
			// remoteViews is created in both branches, so it is non-null after any show.
			remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
		} else {
			remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
			remoteViews.setOnClickPendingIntent(R.id.btn_notification_play, PendingIntent.getBroadcast(this, 0,
					new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT));
			remoteViews.setOnClickPendingIntent(R.id.btn_notification_exit, PendingIntent.getBroadcast(this, 0,
					new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.exit"), PendingIntent.FLAG_UPDATE_CURRENT));

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(Util.getNotificationIconId()).setContentTitle(title)
					.setContentText(message).setContent(remoteViews)
					.setOngoing(true)
                    .setAutoCancel(false)
					.setContentIntent(mContentIntent);

			builder.setChannelId(PushChannels.getChannelId(2));
			mNotification = builder.build();
		}

		// The manager is fetched only here, so a non-null manager also marks that show has run.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The cover loads asynchronously. The listener receives the same text and status, and the
		// update below posts the notification without waiting for it.
		VolleyLoader.getInstance().get(coverUrl, coverPath, new TtsCoverImageListener(this, message, title, status), width, height);
		updateNotification(message, title, status);
	}

	public void updateNotification(String message, String title, int status) {

		if (mNotificationManager == null || mContentIntent == null)
			return;

		// The whole notification is rebuilt, because the action's icon and label depend on status:
		// playing gives the pause icon with "Pause", anything else gives play with "Play".
		if (!AudioNotificationServiceBase.useRemoteViews() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Notification.MediaStyle m = new Notification.MediaStyle().setShowActionsInCompactView(0);
			Notification.Builder builder = new Notification.Builder(this).setVisibility(Notification.VISIBILITY_PUBLIC)
					.setSmallIcon(Util.getNotificationIconId()).setContentTitle(title)
					.setContentText(message).setAutoCancel(false)
					.setOngoing(true).setContentIntent(mContentIntent)
					.addAction(status ==  STATUS_PLAYING? R.drawable.pause:R.drawable.play, status == STATUS_PLAYING ? "Pause" : "Play",
							PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT))
					.setStyle(m).setColor(Color.parseColor("#FFFFFF"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder.setChannelId(PushChannels.getChannelId(2));
			}
			mNotification = builder.build();
		} else {
			// Here only the views change; mNotification is not rebuilt.
			remoteViews.setTextViewText(R.id.tex_notification_titile, title);
			remoteViews.setTextViewText(R.id.tex_notification_msg, message);
			if (status == STATUS_PLAYING) {
				// 预留资源回收
				if (BM.isRecycle(pauseIcon)) {
					pauseIcon = AudioNotificationServiceBase.getTintedBitmap(R.drawable.img_tts_notification_pause);
				}
				remoteViews.setImageViewBitmap(R.id.btn_notification_play, pauseIcon);
			} else if (status == STATUS_PAUSED) {
				// 预留资源回收
				if (BM.isRecycle(playIcon)) {
					playIcon = AudioNotificationServiceBase.getTintedBitmap(R.drawable.img_tts_notification_play);
				}
				remoteViews.setImageViewBitmap(R.id.btn_notification_play, playIcon);
			}

		}
		// Calling startForeground again with the same ID replaces the shown notification. A
		// failure is printed rather than thrown.
		synchronized (this) {
			try {
				if (foregroundEnabled) {
					startForeground(NOTIFICATION_ID, mNotification);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void clearNotification() {
		try {
			// Any failure to drop the foreground state is ignored so stopSelf still runs.
			// onDestroy then stops the foreground state again and recycles the icons.
			stopForeground(true);
		} catch (Exception e) {
		}
		stopSelf();
	}

}
