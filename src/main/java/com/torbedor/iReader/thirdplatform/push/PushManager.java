/*
 * Receives parsed push items, turns each into an Intent, and either posts a notification or, for
 * clicks already shown by a vendor push service, starts the activity directly. handlePush filters
 * by the push switch and network type, maps the numeric action to an Intent, drops repeated push
 * ids through PushIdRecorder, then goes to showNotification or onVendorPushClick and finally
 * showBadge. showNotification picks a style and hands image preloading to PushImageLoader with
 * callback objects that hold this manager. The big-picture, small-picture and normal builders fall
 * back to one another in that order when a bitmap or style is missing. mPushType and mUpdateInfos
 * are instance state set by showNotification or onVendorPushClick and read by the builders.
 * Download-package update pushes are merged into a single notification whose text and book count
 * are accumulated in SPHelperTemp.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import monitor.MonitorUploader;
import netmonitor.NetworkErrorUploader;
import pushrecord.PushIdRecorder;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.BadgeUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ShelfJumpHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一管理push业务逻辑
 */
public class PushManager {

	/**
	 * Created lazily by getInstance with double-checked locking; every push path in this class
	 * runs on this one instance, so mPushType and mUpdateInfos are shared by all pushes.
	 */
	public static PushManager sInstance = null;

	private volatile boolean isRegisterCount = false;
	/**
	 * Starts at a random value and is post-incremented for every PendingIntent built here, so each
	 * one gets its own request code and FLAG_UPDATE_CURRENT cannot overwrite an earlier
	 * notification's extras; past Integer.MAX_VALUE it wraps to negative values, which Android
	 * accepts.
	 */
	private static int sRequestCode = new Random().nextInt(Integer.MAX_VALUE);
	/**
	 * Taken from the application context in the constructor, so it stays usable for the life of
	 * the singleton.
	 */
	public NotificationManager mNotificationManager;

	private PushManager() {
		mNotificationManager = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The outer null check avoids taking the lock once the instance exists; the inner check stops
	 * two threads that both saw null from creating two managers.
	 */
	public static PushManager getInstance() {
		if (sInstance == null) {
			synchronized (PushManager.class) {// 保证线程安全
				if (sInstance == null) {
					sInstance = new PushManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 开启或关闭push
	 */
	public static void switchPush(boolean useGeTui) {
		// Always passes true as the second argument; only the choice of push provider comes from
		// the caller.
		PushHelper.switchPush(useGeTui, true);
	}

	public void registerToken(String cid, String deviceId) {

	}

	/**
	 * Sends a GET to the bind URL built from deviceId; the response goes to NocketReportListener,
	 * which receives this manager.
	 */
	public void reportNocket(String cid, String deviceId) {
		// Skips the report entirely when Device.getNetType returns -1.
		if (Device.getNetType(APP.getAppContext()) == -1) {
			return;
		}
		// Despite its name, isValid is true when either id is empty, and that case returns without
		// any request.
		boolean isValid = TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(cid);
		if (isValid) {
			return;
		}
		final String url = PushUtils.buildNocketBindUrl(deviceId);
		HttpChannel request = new HttpChannel();
		request.setListener(new NocketReportListener(this));
		request.get(url);
		LOG.E("PushManager", "nocket report= " + url);
	}

	public static void reset() {
	}

	public void onPushMessage(PushMessage message) {
	}

	public static void log(String msg) {
		LOG.eOnlyDebug("PushManager", msg);
	}

	final void requestSafeData(Context c, PushItem item) {
		// Only a URL that parseUrlSafely extracts from item.data is fetched; an empty result means
		// nothing is requested.
		String url = PushUtils.parseUrlSafely(item.data);
		if (TextUtils.isEmpty(url)) return;
		HttpChannel r = new HttpChannel();
		r.setListener(new SafeDataListener(this,c));
		// Common URL parameters are appended before the GET; the response is handled by
		// SafeDataListener with this manager and the context.
		r.get(URL.appendURLParam(url));
	}

	/**
	 * Entry for pushes delivered through the app's own channel; the notification is built here, so
	 * the private overload gets noticeShowed true.
	 */
	public void handlePush(Context c, PushItem item) {
		if (!PushUtils.isPushEnabled()) return;
		// netType 2 drops the push when the device network type is 3, and netType 1 drops it
		// unless the type is 3; any other netType passes. For example netType 1 with a device type
		// of 1 returns here.
		if (item.netType == 2 && Device.getNetType(c) == 3) return;
		if (item.netType == 1 && Device.getNetType(c) != 3) return;
		handlePush(c, item, true);
	}

	/**
	 * noticeShowed true means a notification must be built; false means the user already tapped a
	 * vendor notification and the target activity must be started now.
	 */
	private void handlePush(Context c, PushItem item, boolean noticeShowed) {
		int action;
		try {
			// A missing or non-numeric action string makes parseInt throw, and the push is dropped
			// silently.
			action = Integer.parseInt(item.action);
		} catch (Exception e) {
			return;
		}
		Intent intent = null;
		switch (action) {
		case 1:// 浏览器打开链接
			Uri uri = Uri.parse(PushUtils.parseUrl(item.data));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			// Without a notification the Intent is started directly from a Context that may not be
			// an Activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK; inside a
			// PendingIntent the flag is not needed.
			if (!noticeShowed) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 8:
			// These actions all open WelcomeActivity; the raw action and data are passed in the
			// extras, so decoding them happens in the activity, not here.
			intent = new Intent(c, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (!noticeShowed) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			b.putString("action", item.action);
			b.putString("data", item.data);
			b.putString("pushId", item.id);
			b.putString("pushExtral", item.extraStr);
			b.putString("pushType", "anis");
			b.putBoolean("fromPush", true);
			// Only direct starts ask WelcomeActivity to open the bookshelf as well.
			if (!noticeShowed)
				b.putBoolean("needStartBookShelf", true);
			intent.putExtras(b);
			// The data URI is the same for every push, so PendingIntents created from these
			// Intents are told apart only by sRequestCode.
			intent.setData(Uri.parse("three://push/getui"));
			break;
		case 6:// 随机延迟后处理
			if (noticeShowed) {
				// Delay is uniform in 0 to 299,999 ms. new Handler() binds to the calling thread's
				// Looper, so this path needs a thread that has one; for vendor clicks
				// (noticeShowed false) action 6 does nothing.
				int delay = new Random().nextInt(5 * 60 * 1000);
				Handler h = new Handler();
				h.postDelayed(new DelayedPushTask(this, c, item, h), delay);
			}
			break;
		}
		// Action 6 has already been scheduled, and unknown actions leave intent null, so neither
		// reaches notification or badge code.
		if (action == 6) return;
		if (intent == null) return;
		try {
			// recordIfNew runs first on both paths, so every id is recorded; only the notification
			// path is stopped by an id that was seen before, while vendor clicks still open the
			// activity.
			if(!PushIdRecorder.recordIfNew(item.id) && noticeShowed){
				log("handlePush, " + "pushId已经显示过，忽略");
				return;
			}
			if (noticeShowed) {
				showNotification(c, item, intent);
			}else {
				onVendorPushClick(c, item, intent);
			}
			// The badge is updated after the notification or activity start, and any exception
			// from these steps is only logged.
			showBadge(c, item);
		} catch (Exception e) {
			log("handlePush, 异常, " + e.getMessage());
		}
	}

	/**
	 * 第三方推送只需处理通知被点击
	 */
	public void handleVendorPushClick(Context c, PushItem item) {
		handlePush(c, item, false);
	}

	/**
	 * Decides whether to raise the launcher badge by one. The count comes from "app_badge_count"
	 * in SPHelper, and any failure, including bad JSON or a null process list, is caught as
	 * Throwable and logged.
	 */
	private void showBadge(Context c, PushItem item) {
		try {
			int pid = android.os.Process.myPid();
			boolean theProcess = false, showIcon = false;
			ActivityManager mActivityManager = (ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			if (mActivityManager != null) {
				// theProcess becomes true when a process named like the package is running, and
				// showIcon when that process is this one. For example, running in a secondary
				// process while the main one is alive gives theProcess true and showIcon false, so
				// no badge.
				for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
					if (appProcess.processName.equals(IreaderApplication.getInstance().getPackageName())) {
						theProcess = true;
						if (appProcess.pid == pid) {
							showIcon = true;
							break;
						}
					}
				}
			}
			// 主进程不存在，或当前进程即主进程且没有前台Activity时显示角标
			boolean b = !theProcess || (showIcon && APP.getCurrActivity() == null);
			if (b) {
				if (!TextUtils.isEmpty(item.data)) {
					JSONObject data = new JSONObject(item.data);
					// Even when the process test passes, the badge only changes when the push data
					// JSON has show_badge equal to 1.
					boolean need = data.optInt("show_badge", 0) == 1;
					if (need) {
						BadgeUtil.setBadgeCount(c, SPHelper.getInstance().getInt("app_badge_count", 0) + 1);
					}
				}
			}
		} catch (Throwable e) {
			log("showBadge error: "+e.getMessage());
		}
	}

	/**
	 * Keyed by push id; filled by showNotification and onVendorPushClick with the pushed books
	 * that are still in the local database, and consumed with remove by showNormalNotification and
	 * showSimpleNotification.
	 */
	private Map<String,ArrayList<PushFileInfo>> mUpdateInfos;//保存下载包订阅信息
	/**
	 * Reset to -1 at the start of showNotification and onVendorPushClick, then set from the parsed
	 * message; the builders take the merged download-package path only when it is 3.
	 */
	private int mPushType = -1;//保存下载包订阅类型 3 ---下载包订阅

	// handle push data here
	private void onVendorPushClick(Context c, PushItem item, Intent i) {
		// Clears the type left by the previous push before this one is parsed.
		mPushType = -1;
		try {
			int action = Integer.valueOf(item.action);
			if(action==3){
				String data = item.data;
				PushMessage message = ShelfJumpHelper.parsePushMessage(data);
				if(message != null){
					mPushType = message.pushType;
					if(mPushType ==3){//下载包订阅
						ArrayList<PushFileInfo> infos = message.books ;
						if(mUpdateInfos == null){
							mUpdateInfos = new HashMap<String,ArrayList<PushFileInfo>>();
						}
						if(infos!=null&&infos.size()>0){
							ArrayList<PushFileInfo> temp = new ArrayList<PushFileInfo>();
							for(PushFileInfo info : infos){
								// Keeps only books that queryBookID still finds; if none are left
								// the method returns before startActivity, so the tap opens
								// nothing.
								if(DBAdapter.getInstance().queryBookID(info.id)!=null){
									temp.add(info);
								}
							}
							if(temp.size()==0){
								//如果下载包列表都已经被删除，则不允许创建通知
								return;
							}
							mUpdateInfos.put(item.id, temp);
						}
					}
				}
			}
		} catch (Exception e) {
			// A non-numeric action or a parse failure is logged and the activity is not started.
			log("onVendorPushClick error, error msg: "+e.getMessage());
			return;
		}
		// The Intent carries FLAG_ACTIVITY_NEW_TASK from handlePush, which a non-Activity Context
		// needs here.
		c.startActivity(i);
	}

	// handle push data here
	private void showNotification(Context c, PushItem item, Intent i) {
		// The same download-package filtering as onVendorPushClick runs here, but the stored entry
		// is later removed by the builder that posts the notification.
		mPushType = -1;
		int style, piid;
		try {
			// A null styleData, or a non-numeric style type or push id, throws and is caught
			// below, so no notification is shown.
			style = Integer.valueOf(item.styleData.type);
			piid = Integer.valueOf(item.id);
			//避免缓存下载包订阅信息
			int action = Integer.valueOf(item.action);
			if(action==3){
				String data = item.data;
				PushMessage message = ShelfJumpHelper.parsePushMessage(data);
				if(message != null){
					mPushType = Integer.valueOf(message.pushType);
					if(mPushType ==3){//下载包订阅类型
						ArrayList<PushFileInfo> infos = message.books ;
						if(mUpdateInfos == null){
							mUpdateInfos = new HashMap<String,ArrayList<PushFileInfo>>();
						}
						if(infos!=null&&infos.size()>0){
							ArrayList<PushFileInfo> temp = new ArrayList<PushFileInfo>();
							for(PushFileInfo info : infos){
								if(DBAdapter.getInstance().queryBookID(info.id)!=null){
									temp.add(info);
								}
							}
							// When every pushed book has been deleted locally, no notification is
							// created.
							if(temp.size()==0){
								//如果下载包列表都已经被删除，则不允许创建通知
								return;
							}
							mUpdateInfos.put(item.id, temp);
						}
					}
				}
			}
		} catch (Exception e) {
			return;
		}
		// The daily limit is checked only after parsing, so a push that failed parsing does not
		// count against it.
		if(!PushUtils.canPushToday()){
			LOG.E("dalongTest", "isShowPushNumMax");
			return;
		}
		// Style 4 and any unknown style use the plain notification with the push id as
		// notification id; style 5 goes through the image paths.
		switch (style) {
		case 4:
			LOG.E("dalongTest", "PushItem.STYLE_ONE");
			showSimpleNotification(c, item, i, piid);
			break;
		case 5:
			LOG.E("dalongTest", "PushItem.STYLE_TWO");
			// Without an icon URL the styled notification is built at once with a null icon;
			// otherwise the icon is preloaded first and PushImageShowCallback receives the
			// context, item and Intent.
			if (TextUtils.isEmpty(item.iconUrl)) {
				showStyledNotification(c, item, i, null);
			} else {
				HashSet<String> urls = new HashSet<String>();
				urls.add(item.iconUrl);
				PushImageLoader.preloadImages(c, new PushImageShowCallback(this,c, item, i), urls);
			}
			break;
		default:
			LOG.E("dalongTest", "default");
			showSimpleNotification(c, item, i, piid);
			break;
		}
	}

	/** 异形通知采用该方法 */
	private void showStyledNotification(Context c, PushItem item, Intent i, Bitmap bitmap) {
		// A missing style list falls back to the normal custom-layout notification with the given
		// icon.
		boolean noStyle = item.styleData == null || item.styleData.infoList == null || item.styleData.infoList.size() <= 0;
		if (noStyle) {
			showNormalNotification(c, item, i, bitmap);
		} else {
			PushStyle.PushStyleItem fItem = item.styleData.infoList.get(0);
			switch (fItem.type) {
			case 2://大图展示
			case 4://大图展示
				// The first style item supplies the large image and the optional second item the
				// small one; eurl may be null, which HashSet accepts, so the preload set can hold
				// a null entry.
				PushStyle.PushStyleItem sItem = item.styleData.infoList.size() > 1 ? item.styleData.infoList.get(1) : null;
				String surl = fItem.imageUrl;
				String eurl = sItem == null ? null : sItem.imageUrl;
				HashSet<String> urls = new HashSet<String>();
				urls.add(surl);
				urls.add(eurl);
				PushImageLoader.preloadImages(c, new PushMultiImageCallback(this, c, item, surl, eurl, i, bitmap), urls);
				break;
			case 1://只有一个小图
			case 3://只有一个小图
				String iVurl = fItem.imageUrl;
				HashSet<String> iVurls = new HashSet<String>();
				iVurls.add(iVurl);
				PushImageLoader.preloadImages(c, new PushStyleImageCallback(this, c,
						item, fItem, iVurl, i, bitmap), iVurls);
				break;
			case 0://普通1
				showNormalNotification(c, item, i, bitmap);
				break;
			// Any other first-item type produces no notification.
			default:
				break;
			}
		}

	}

	/**非异形通知采用该方法，预加载失败或者无预加载的情况下普通样式1**/
	void showNormalNotification(Context c, PushItem item, Intent i, Bitmap bitmap) {
		int nid;
		try {
			// The push id doubles as notification id, so a non-numeric id cancels the
			// notification.
			nid = Integer.valueOf(item.id);
		} catch (Exception e) {
			return;
		}
		PendingIntent pi2 = PendingIntent.getActivity(c, sRequestCode++, i, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder2 = new NotificationCompat.Builder(c);
		String title2 = item.title;
		String content2 = item.content;

		if (mPushType == 3) {//下载包
			// Consumes the entry saved by showNotification; if none was saved, for example because
			// the push listed no books, nothing is shown.
			ArrayList<PushFileInfo> infos = mUpdateInfos.remove(item.id);
			if (infos == null || infos.size() == 0) return;
			// Every download-package notification uses id -1000, so each one replaces the
			// previous; when the user swipes it away the delete broadcast below is sent, and its
			// request code 0 with flags 0 reuses one PendingIntent for all of them.
			nid = -1000;
			//准备绑定删除通知事件
			Intent intent = new Intent();
			intent.setAction("com.torbedor.iReader.push.remove");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, intent, 0);
			builder2.setDeleteIntent(pendingIntent);
			// Text and count of earlier updates are read back so the new notification lists them
			// all. Example: stored "A已更新至5" with count 1 plus a new book B gives content
			// "B已更新至3,A已更新至5" and title "2本书有更新".
			String old =SPHelperTemp.getInstance().getString("PUSH_BU_REMOVE_PF", "");
			int num=SPHelperTemp.getInstance().getInt("PUSH_BU_NUM_PF", 0);

			StringBuilder sb = new StringBuilder();
			for(PushFileInfo info : infos){
				sb.append(info.bookName+"已更新至");
				sb.append(info.updateInfo);
				sb.append(",");
			}
			if(sb.length()>0){
				// Removes the trailing comma left by the loop; the length check covers an empty
				// list.
				sb.deleteCharAt(sb.length()-1);
			}
			if(!TextUtils.isEmpty(old)) {
				content2 = sb.toString()+","+old;
				int onum = num+infos.size();
				LOG.E("dalongTest", "content:" + content2);
				LOG.E("dalongTest", "oldNum:" + onum);
				title2 = onum + "本书有更新";
				SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", content2);
				SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", onum);
			}else{
				content2 = sb.toString();
				int onum = infos.size();
				title2 = onum + "本书有更新";
				SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", content2);
				SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", onum);
			}
		}
		RemoteViews views = new RemoteViews(c.getPackageName(),R.layout.push_style_one);//返回样式
		views.setTextViewText(R.id.tvTitlePush, title2);
		views.setTextViewText(R.id.tvContentPush, content2);
		views.setTextViewText(R.id.tvTimePush, PushUtils.formatTime(System.currentTimeMillis()));
		// The preloaded icon is used when present, otherwise the app icon resource.
		if(bitmap!=null){
			views.setImageViewBitmap(R.id.ivIcon, bitmap);
		}else{
			views.setImageViewResource(R.id.ivIcon, R.mipmap.icon);
		}
		// Unlike the other builders, this one sets the default sound without checking
		// isPushTimeAllowed.
		builder2.setSmallIcon(Util.getNotificationIconId())
		.setContentTitle(title2)//标题还是不做修改
		.setContentText(content2).setContentIntent(pi2).setTicker(title2)
		.setAutoCancel(true).setWhen(System.currentTimeMillis())
		.setDefaults(Notification.DEFAULT_SOUND)
		.setContent(views)
		.setChannelId(PushChannels.getChannelId(1));
		Notification notification2 = builder2.build();
		mNotificationManager.notify(nid, notification2);
	}

	//大图展示+1大1小
	void showBigPicNotification(Context c, PushItem item,String bigUrl,String smallUrl, Intent i, Bitmap bitmap) {
		//获得通知id
		int nid;
		// Returns quietly on a null context, item or Intent, and on a non-numeric id.
		if(c==null||item==null||i==null) return;
		try {
			nid = Integer.valueOf(item.id);
		} catch (NumberFormatException e) {
			return;
		}
		String title = item.title;
		String content = item.content;

		PushStyle.PushStyleItem fItem = null;
		if (item.styleData != null && item.styleData.infoList != null && item.styleData.infoList.size() > 0)
			fItem = item.styleData.infoList.get(0);
		PushStyle.PushStyleItem sItem = null;
		if (item.styleData != null && item.styleData.infoList != null && item.styleData.infoList.size() > 1)
			sItem = item.styleData.infoList.get(1);

		// The expanded view needs a first style item and API 16 or later; otherwise only the
		// small-picture form is tried.
		if (fItem != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Both images are decoded by BM.decode with the same options; the big one decides
			// whether this style is used at all.
			final Bitmap bigBm = BM.decode(bigUrl, opt);
			final Bitmap smallBm = BM.decode(smallUrl, opt);

			//如果大图不可用，则展示小图样式
			if (BM.isRecycle(bigBm)) {
				showSmallPicNotification(c, item, sItem, smallUrl, i, bitmap);
				return;
			}

			RemoteViews bigRV = new RemoteViews(c.getPackageName(),
					R.layout.push_style_bigpic);//返回样式

			bigRV.setImageViewBitmap(R.id.iv_bigpic_bg, bigBm);

			// Each button makes the button row visible and gets its own PendingIntent; the bid
			// values push_button_02 and push_button_03 tell left and right apart.
			String action = fItem.leftButtonText;
			if (!TextUtils.isEmpty(action)) {
				bigRV.setInt(R.id.ll_bippic_btn, "setVisibility", View.VISIBLE);
				bigRV.setInt(R.id.tv_action_left, "setVisibility", View.VISIBLE);
				PendingIntent pi = getPendingIntentByButton(c, item, fItem.leftButtonLink,"push_button_02");
				bigRV.setTextViewText(R.id.tv_action_left, action);
				bigRV.setOnClickPendingIntent(R.id.tv_action_left, pi);
			}

			String action1 = fItem.rightButtonText;
			if (!TextUtils.isEmpty(action1)) {
				bigRV.setInt(R.id.ll_bippic_btn, "setVisibility", View.VISIBLE);
				bigRV.setInt(R.id.tv_action_right, "setVisibility",View.VISIBLE);
				bigRV.setTextViewText(R.id.tv_action_right, action1);//文字设置
				PendingIntent pi = getPendingIntentByButton(c, item, fItem.rightButtonLink,"push_button_03");
				bigRV.setOnClickPendingIntent(R.id.tv_action_right, pi);
			}
			RemoteViews smallRv;
			// Collapsed layout: second item type 3 with a usable small bitmap gets the layout with
			// an action button, and every other case gets the plain small-picture layout showing
			// the time.
			if(sItem != null){
				switch (sItem.type) {
				case 1:
					smallRv = new RemoteViews(c.getPackageName(),
							R.layout.push_style_smallpic);   //按钮跟小图在同级
					smallRv.setTextViewText(R.id.tv_time, PushUtils.formatTime(System.currentTimeMillis()));
					break;
				case 3:
					if(!BM.isRecycle(smallBm)) {//展示带按钮的小图
						smallRv = new RemoteViews(c.getPackageName(),
								R.layout.push_style_smallpic_with_btn);   //按钮跟小图在同级
						smallRv.setTextViewText(R.id.btn_action, sItem.rightButtonText);
						PendingIntent btnPi = getPendingIntentByButton(c, item, sItem.rightButtonLink,"push_button_01");
						smallRv.setOnClickPendingIntent(R.id.btn_action, btnPi);
					}else{//展示正常的小图
						smallRv = new RemoteViews(c.getPackageName(),
								R.layout.push_style_smallpic);   //按钮跟小图在同级
						smallRv.setTextViewText(R.id.tv_time, PushUtils.formatTime(System.currentTimeMillis()));
					}
					break;
				default:
					smallRv = new RemoteViews(c.getPackageName(),
							R.layout.push_style_smallpic);   //按钮跟小图在同级
					smallRv.setTextViewText(R.id.tv_time, PushUtils.formatTime(System.currentTimeMillis()));
				}
			}else{//展示正常小图
				smallRv = new RemoteViews(c.getPackageName(),
						R.layout.push_style_smallpic);   //按钮跟小图在同级
				smallRv.setTextViewText(R.id.tv_time, PushUtils.formatTime(System.currentTimeMillis()));
			}

			// item.styleData is non-null here because fItem came from it.
			if(item.styleData.hasAllColors()){
				try {
					smallRv.setTextColor(R.id.tv_title,item.styleData.getTextFontColor());
					smallRv.setTextColor(R.id.tv_content,item.styleData.getContentFontColor());
					// The background color replaces the small picture only when that bitmap is
					// unusable.
					if(BM.isRecycle(smallBm)) smallRv.setInt(R.id.iv_smallpic_bg, "setBackgroundColor", item.styleData.getBackgroundColor());
					//小图时间
					smallRv.setTextColor(R.id.tv_time,item.styleData.getContentFontColor());
					smallRv.setTextViewText(R.id.tv_time, PushUtils.formatTime(System.currentTimeMillis()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(!BM.isRecycle(smallBm))smallRv.setImageViewBitmap(R.id.iv_smallpic_bg, smallBm);
			smallRv.setTextViewText(R.id.tv_title,  title);
			smallRv.setTextViewText(R.id.tv_content,  content);
			// A missing or recycled icon falls back to the app icon resource.
			if (!BM.isRecycle(bitmap)) {
				smallRv.setImageViewBitmap(R.id.iv_icon,  bitmap);
			}else {
				smallRv.setImageViewResource(R.id.iv_icon,  R.mipmap.icon);
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					c);
			PendingIntent pi = PendingIntent.getActivity(c, sRequestCode++, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentTitle(title)
			.setContentText(content)
			.setSmallIcon(Util.getNotificationIconId())
			.setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
			.setContentIntent(pi)
			.setChannelId(PushChannels.getChannelId(1));
			Notification n = builder.build();
			// contentView is overwritten after build so the collapsed layout is smallRv.
			n.contentView = smallRv;//正常的小图
			//采用反射方式，如果异常则不展示展开状态下的样式
			if (PushUtils.isPushTimeAllowed())
				n.defaults |= Notification.DEFAULT_SOUND;
			try {
				// The expanded layout is set through the bigContentView field by reflection; if
				// that fails the small-picture notification is shown instead.
				Field bigContentViewField = Notification.class	.getDeclaredField("bigContentView");
				bigContentViewField.setAccessible(true);
				bigContentViewField.set(n, bigRV);//展开样式
			} catch (Exception ex) {
				showSmallPicNotification(c, item, sItem, smallUrl, i, bitmap);
				return;
			}
			if(BM.isRecycle(bigBm)){
				showSmallPicNotification(c, item, sItem, smallUrl, i, bitmap);
				return;
			}
			// Posted with the push id, so a later push with the same id replaces this
			// notification.
			mNotificationManager.notify(nid, n);
		} else {//无样式或系统版本过低时展示小图样式
			showSmallPicNotification(c, item, sItem, smallUrl, i, bitmap);
		}
	}

	// 单一小图的逻辑   以及其他的简单逻辑
	void showSmallPicNotification(Context c, PushItem item, PushStyle.PushStyleItem styleItem, String url, Intent i, Bitmap bitmap) {
		//图片
		int nid;
		if (c==null||item==null||i==null)
			return;
		try {
			nid = Integer.valueOf(item.id);
		} catch (NumberFormatException e) {
			return;
		}
		String title = item.title;
		String content = item.content;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The picture named by url is decoded first; when that fails the normal notification still
		// appears, with the icon bitmap passed in.
		final Bitmap bm = BM.decode(url,opt);

		if(styleItem == null || BM.isRecycle(bm)){
			showNormalNotification(c,item,i,bitmap);
			return;
		}

		RemoteViews smallRv;
		switch (styleItem.type) {
		// Type 3 shows a button that opens rightButtonLink through getPendingIntentByButton with
		// bid push_button_01; type 1 shows the post time instead.
		case 3:
			smallRv = new RemoteViews(c.getPackageName(),
					R.layout.push_style_smallpic_with_btn);   //按钮跟小图在同级
			smallRv.setTextViewText(R.id.btn_action, styleItem.rightButtonText);
			PendingIntent btnPi = getPendingIntentByButton(c, item, styleItem.rightButtonLink,"push_button_01");
			smallRv.setOnClickPendingIntent(R.id.btn_action, btnPi);
			break;
		case 1:
			smallRv = new RemoteViews(c.getPackageName(),
					R.layout.push_style_smallpic);   //按钮跟小图在同级
			smallRv.setTextViewText(R.id.tv_time, PushUtils.formatTime(System.currentTimeMillis()));
			break;
		default:
			showNormalNotification(c, item, i, bitmap);
			return;
		}

		//解析颜色
		if(item.styleData.hasAllColors()){
			try {
				smallRv.setTextColor(R.id.tv_title,item.styleData.getTextFontColor());
				smallRv.setTextColor(R.id.tv_content,item.styleData.getContentFontColor());
				if(BM.isRecycle(bm)) smallRv.setInt(R.id.iv_smallpic_bg, "setBackgroundColor", item.styleData.getBackgroundColor());
				//小图时间
				smallRv.setTextColor(R.id.tv_time,item.styleData.getContentFontColor());
				smallRv.setTextViewText(R.id.tv_time, PushUtils.formatTime(System.currentTimeMillis()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		smallRv.setImageViewBitmap(R.id.iv_smallpic_bg, bm);
		smallRv.setTextViewText(R.id.tv_title, title);
		smallRv.setTextViewText(R.id.tv_content, content);
		
		if (!BM.isRecycle(bitmap)) {
			smallRv.setImageViewBitmap(R.id.iv_icon,  bitmap);
		} else {
			smallRv.setImageViewResource(R.id.iv_icon,  R.mipmap.icon);
		}
		// A fresh request code keeps this PendingIntent separate from those of earlier
		// notifications.
		PendingIntent pi = PendingIntent.getActivity(c, sRequestCode++, i, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
		builder.setContent(smallRv)
				.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(Util.getNotificationIconId())
				.setAutoCancel(true)
				.setContentIntent(pi)
				.setChannelId(PushChannels.getChannelId(1));
		Notification n = builder.build();
		// Sound is added only inside the allowed time window; otherwise the notification is
		// silent.
		if (PushUtils.isPushTimeAllowed())
			n.defaults |= Notification.DEFAULT_SOUND;
		mNotificationManager.notify(nid, n);
	}


	/**
	 * Each button opens WelcomeActivity as an action 2 push with data {"data": {"url": adress}}. reprot is
	 * passed as "bid" to tell the buttons apart.
	 */
	private PendingIntent getPendingIntentByButton(Context c, PushItem item,String adress,String reprot){
		Intent btnIntent = new Intent(c, WelcomeActivity.class);
		btnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		b.putString("action", String.valueOf(2));
		JSONObject json = new JSONObject();
		try {
			// If building the JSON fails the error is printed and data is whatever the object
			// holds at that point.
			json.put("data", new JSONObject().put("url", adress));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data = json.toString();
		b.putString("data", data);
		b.putString("pushId", item.id);
		b.putString("pushExtral", item.extraStr);
		b.putString("pushType", "anis");
		b.putBoolean("fromPush", true);
		b.putString("bid", reprot);
		btnIntent.putExtras(b);
		btnIntent.setData(Uri.parse("three://push/getui"));
		// Each button takes its own request code, so two buttons on one notification keep
		// different data and bid extras.
		return PendingIntent.getActivity(c, sRequestCode++, btnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void updateUser() {
		// Logs the current and main Loopers and the thread name before delegating, showing which
		// thread the update runs on.
		LOG.E("dalongTest", "updateUser myLooper:"+Looper.myLooper()+" getMainLooper:"+Looper.getMainLooper()+" "+Thread.currentThread().getName());
		PushHelper.updateUser();
	}

	/**
	 * 普通样式通知
	 */
	public void showSimpleNotification(Context context, PushItem item, Intent intent,int nid){
		// The download-package branch mirrors showNormalNotification: it consumes the saved book
		// list, merges it with the stored text and count, and posts under id -1000 regardless of
		// the nid passed in.
		if (mPushType == 3 ) {
			ArrayList<PushFileInfo> infos = mUpdateInfos.remove(item.id);
			if (infos == null || infos.size() == 0) return;
			PendingIntent pi2 = PendingIntent.getActivity(context, sRequestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification2;
			NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context);
			builder2.setSmallIcon(Util.getNotificationIconId())
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);

			String title2 =  item.title;
			String content2 = item.content;
			Intent deleteIntent = new Intent();
			deleteIntent.setAction("com.torbedor.iReader.push.remove");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
			builder2.setDeleteIntent(pendingIntent);
			String old =SPHelperTemp.getInstance().getString("PUSH_BU_REMOVE_PF", "");
			int num=SPHelperTemp.getInstance().getInt("PUSH_BU_NUM_PF", 0);

			StringBuilder sb = new StringBuilder();
			for(PushFileInfo info : infos){
				sb.append(info.bookName+"已更新至");
				sb.append(info.updateInfo);
				sb.append(",");
			}
			if(sb.length()>0){
				sb.deleteCharAt(sb.length()-1);
			}
			if(!TextUtils.isEmpty(old)){
				content2 = sb.toString()+","+old;
				int onum = num+infos.size();
				title2 = onum + "本书有更新";
				LOG.E("dalongTest", "content:" + content2);
				LOG.E("dalongTest", "oldNum:" + onum);
				SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", content2);
				SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", onum);
			}else{
				content2 = sb.toString();
				int onum = infos.size();
				title2 = onum  + "本书有更新";
				SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", content2);
				SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", onum);
			}
			builder2.setTicker(title2);
			// The sound is only set inside the allowed push time window.
			if (PushUtils.isPushTimeAllowed()) builder2.setDefaults(Notification.DEFAULT_SOUND);
			RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.push_style_one);//返回样式
			views.setTextViewText(R.id.tvTitlePush, title2);
			views.setTextViewText(R.id.tvContentPush, content2);
			views.setTextViewText(R.id.tvTimePush, PushUtils.formatTime(System.currentTimeMillis()));

			views.setImageViewResource(R.id.ivIcon, R.mipmap.icon);
			builder2.setContent(views);
			builder2.setContentIntent(pi2);
			builder2.setChannelId(PushChannels.getChannelId(1));
			notification2 = builder2.build();
			nid = -1000;
			mNotificationManager.notify(nid, notification2);
		}else{
			// Plain system notification with the push's own title and content, posted under the
			// given nid, so a repeated id replaces the old notification.
			PendingIntent pi2 = PendingIntent.getActivity(context, sRequestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			String title = item.title;
			String content = item.content;
			// 0 means no defaults, so outside the allowed time window the notification is silent.
			int df = PushUtils.isPushTimeAllowed() ?  Notification.DEFAULT_SOUND : 0;
			Notification notification2 = new NotificationCompat.Builder(context)
					.setSmallIcon(Util.getNotificationIconId())
					.setContentTitle(title).setContentText(content)
					.setContentIntent(pi2).setTicker(title)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis()).setDefaults(df)
					.setChannelId(PushChannels.getChannelId(1))
					.build();
					mNotificationManager.notify(nid, notification2);
		}
	}

	public void cancelNotification(int nid)
	{
		try {
			if (mNotificationManager != null) {
				// Cancelling an id with no notification showing does nothing; exceptions are
				// printed and ignored.
				mNotificationManager.cancel(nid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only data whose "type" is 0, which includes a missing type because optInt defaults to 0, is
	 * passed on to handlePush; other types and unparsable data are dropped.
	 */
	public void doAction2Push(Context context, PushItem item) {
		if(item==null){
			return;
		}
		String data = item.data;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int type = json.optInt("type");
				if (type == 0) {
									handlePush(context, item);
				}
			} catch (JSONException e) {
				LOG.E("PushManager", "PushManager:doAction2Push exception");
			}
		}
	}

	/**
	 * A missing "data" object makes getJSONObject throw and the push is only logged; type 101 is
	 * shown only when PluginRely.needShowPushCalendar accepts its "time" value.
	 */
	public void doAction8Push(Context context, PushItem item) {
		if(item==null){
			return;
		}
		String data = item.data;
		if (TextUtils.isEmpty(data)) {
			return;
		}
		try {
			JSONObject dataJson = new JSONObject(data);
			int type = dataJson.optInt("type");
			JSONObject subData=dataJson.getJSONObject("data");
			if (type == 101) {//日历
				String significant =subData.optString("time");
				if(PluginRely.needShowPushCalendar(significant)){
					handlePush(context, item);
				}
			}
		} catch (JSONException e) {
			LOG.E("PushManager", "PushManager:doAction8Push() exception");
		}
	}
	
	/**
	 * Type 1 switches upload monitoring; type 2 downloads test URLs into the cache directory and
	 * collects timing stats for each request. Unparsable data, a missing "data" object or a
	 * missing upload_url makes the whole push do nothing.
	 */
	public void doForceTestPush(Context context, PushItem item) {
		if(item==null){
			return;
		}
		String data = item.data;
		if(TextUtils.isEmpty(data))
			return;
		try {
			JSONObject dataJson = new JSONObject(data);
			int type = dataJson.optInt("type");
			JSONObject subData=dataJson.getJSONObject("data");
			if (type == 1){
				// Only bit 0 of monitor_flag counts: 3 enables monitoring, 2 disables it.
				boolean enable = (subData.optInt("monitor_flag", 0) & 1) == 1;
				MonitorUploader.setMonitorEnabled(enable);
			} else if (type == 2){
				String id = subData.optString("id");
				boolean uploadFlag = subData.optBoolean("upload_body");
				String uploadUrl = subData.getString("upload_url");
				boolean ping = subData.optBoolean("with_ping");
				JSONArray urls = subData.optJSONArray("urls");
				if(urls != null){
					for(int i=0; i < urls.length(); ++i){
						final String url = urls.optString(i);
						if(!TextUtils.isEmpty(url)){
							// The URL string is appended to the cache path as the download target,
							// so isInsideDir must confirm the result stays inside the cache
							// directory; for example "../x" resolves outside and is skipped.
							final String dst = PATH.getCacheDir() + url;
							if (!isInsideDir(PATH.getCacheDir(), dst)) {
								continue;
							}
							HttpChannel r = new HttpChannel();
							// No retries and stats collection keep the measurement to one attempt;
							// PushBindResultListener receives the request itself along with the
							// report settings and target path.
							r.setCollectStats(true);
							r.setRetryCount(0);
							r.setListener(new PushBindResultListener(this, id, ping, r, uploadFlag, uploadUrl, dst));
							r.download(URL.appendURLParam(url),dst);
						}
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended to
	 * the base so "/cache2/x" does not match base "/cache", and the base itself does not match; an
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds one JSON record from the request's host, path and timing stats, passes it to
	 * recordLocalNetInfo, then uploads it under the event name ireader.client.force_test.
	 */
	final void reportForceTest(String id, boolean withPing, HttpChannel request, boolean uploadFlag, String uploadUrl) {
		  JSONObject info = new JSONObject();
		  try {
		    info.put("id", id);
		  	info.put("protocol", request.stats.protocol);
		    info.put("host", request.host);
		    info.put("path", request.path);
		    info.put("connect_latency", request.stats.connectLatency);
		    info.put("tls_latency", request.stats.tlsLatency);
		    info.put("request_latency", request.stats.requestLatency);
		    info.put("response_latency", request.stats.responseLatency);
		    info.put("total_latency", request.stats.totalLatency);
		    info.put("err_name", request.stats.errName);
		    info.put("err_detail", request.stats.errDetail);
		    info.put("socket_reused", request.stats.socketReused);
		    NetworkErrorUploader.getInstance().recordLocalNetInfo(info);
		    // With ping requested, the output of NetworkInfoUtil.ping against the server IP is
		    // stored under "ping".
		    if (withPing) {
		      StringBuffer buf = new StringBuffer();
		      NetworkInfoUtil.ping(request.stats.serverIp, 1, buf);
		      info.put("ping",buf.toString());
		    }
		    if(uploadFlag){
		    	info.put("uploaded_to", uploadUrl);
		    }
		  } catch (JSONException e) {
		    e.printStackTrace();
		  }
		  // Runs even after a JSONException, so a partly filled record is still uploaded.
		  NetworkErrorUploader.getInstance().upload(info, "ireader.client.force_test");
	}
}
