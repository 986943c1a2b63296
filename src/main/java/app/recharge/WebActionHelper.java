/*
 * Static helpers for the web views: they run JavaScript callbacks through javascript: URLs, start
 * activities on the UI thread, act on "Enable" commands carried in JSON, and broadcast or route
 * download state. The handler instances are process-wide statics shared by every caller.
 * sendDownloadStateBroadcast tags its bundle with DownloadType 1, the same key
 * dispatchDownloadCallback reads to choose between the plugin and book download handlers.
 */
package app.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ShelfJumpHelper;
import com.torbedor.iReader.cloud3.vo.NoteBookInfo;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;
import com.torbedor.iReader.uploadicon.UploadIconUtil;

import app.startup2.NotificationSwitchHelper;

import org.json.JSONObject;

public class WebActionHelper
{

	public static final long DELAY_MS = 500;

	public static long lastTime;

	/**
	 * Process-wide instances; dispatchDownloadCallback sends book results to webHandler and plugin
	 * results to downloadHandler.
	 */
	public static final BookDownloadHandler webHandler = new BookDownloadHandler();
	public static final ChargeHandler chargeHandler = new ChargeHandler();

	public static final MoreClickListener downloadHandler = new MoreClickListener();

	public static final AnimEndRunnable pluginHandler = new AnimEndRunnable();

	/**
	 * Returns the fixed report endpoint with the device MAC address as the macAddress query
	 * parameter.
	 */
	public final static String getApkReportUrl(String apkUrl)
	{
		return URL.URL_APKREPORT_DOWNLOAD_INFO + "?macAddress=" + DeviceInfor.getLocalMacAddress();
	}

	/**
	 * A blank callback name does nothing; otherwise callbackFunc "onDone" with returnStr "ok"
	 * loads "javascript:onDone('ok')".
	 */
	public final static void callJs(WebView wv, String callbackFunc, String returnStr)
	{
		if (StringUtil.isBlank(callbackFunc))
		{
			return;
		}
		wv.loadUrl("javascript:" + callbackFunc
				+ "('" + returnStr + "')");
	}

	/**
	 * Same as callJs but passes two quoted string arguments, and logs the command before loading
	 * it.
	 */
	public final static void callJsServer(WebView wv, String callbackFunc, String returnStr, String returnStr1)
	{
		if (StringUtil.isBlank(callbackFunc))
		{
			return;
		}
		String cmd = "javascript:" + callbackFunc
				+ "('" + returnStr + "','" + returnStr1 + "')";
		LOG.I("LOG", "onJSCallBackServer:" + cmd);
		wv.loadUrl(cmd);
	}
	/**
	 * The int goes in unquoted: callbackFunc "f", 3 and "x" load "javascript:f(3,'x')".
	 */
	public static final void callJsWithInt(WebView wv, String callbackFunc, int returnInt, String returnStr) {
		if (StringUtil.isBlank(callbackFunc)) {
			return;
		}
		wv.loadUrl("javascript:" + callbackFunc + "(" + returnInt + ",'" + returnStr + "')");
	}
	/**
	 * A null activity does nothing; runOnUiThread runs the task at once when already on the UI
	 * thread and posts it otherwise.
	 */
	public final static void startActivityOnUi(Activity activity, String url, Class activityClass, int requestCode)
	{
		if (activity == null)
		{
			return;
		}
		activity.runOnUiThread(new StartActivityTask(activity, activityClass, url, requestCode));
	}
	private static void handleLocation(final Activity activity, WebView wv,
			final String callback)
	{
	}

	public final static void doNothing(JSONObject mJson)
	{

	}

	/**
	 * A null json is ignored, and a missing "Enable" becomes "" and matches no branch; every
	 * comparison ignores case, and several values are accepted with no action.
	 */
	public final static void handleEnable(Activity activity, AbsDownloadWebView wv, JSONObject json)
	{
		if (json == null)
			return;
		String enable = json.optString("Enable", "");
		if (enable.equalsIgnoreCase("exp"))
		{
		}
		else if (enable.equalsIgnoreCase("app"))
		{

			try
			{
				String packageName = json.optString("packageName", "");
				String install = json.optString("install", "");
				String url;
				// Launches the app when it is installed; otherwise opens Url in the browser only
				// when install is "1" and Url is present. Exceptions are swallowed.
				if (TextUtils.isEmpty(packageName))
					return;

				if (ApkInstaller.isInstalled(APP.getAppContext(), packageName))
				{
					ApkInstaller.launchApp(APP.getAppContext(), packageName);
				}
				else if (install.equalsIgnoreCase("1"))
				{
					url = json.optString("Url", "");
					if (TextUtils.isEmpty(url))
						return;
					APP.openURLByBrowser(url);
				}
			}
			catch (Exception e)
			{
			}
		}
		else if (enable.equalsIgnoreCase("soft"))
		{
			OnlineLauncher.openWebOnUiThread(activity, URL.URL_MARKET, true);
		}

		else if (enable.equalsIgnoreCase("plugin"))
		{
			Plugin.startPlugin(activity, null);
		}
		else if (enable.equalsIgnoreCase("lbs"))
		{

		}
		else if (enable.equalsIgnoreCase("barcode"))
		{
			ShelfJumpHelper.showNotSupported(activity);
		}
		else if (enable.equalsIgnoreCase("download"))
		{
			Plugin.startDownload(activity, null);
		}
		else if (enable.equalsIgnoreCase("cloudshelf") || enable.equalsIgnoreCase("cloudnote"))
		{
		}
		else if (enable.equalsIgnoreCase("upfile"))
		{
			String url = json.optString("uploadUrl");
			UploadIconUtil.showDialog(activity, url);

		}
		else if (enable.equalsIgnoreCase("booklist"))
		{
			try
			{
				String action = json.optString("Action", "");
				if (TextUtils.isEmpty(action))
					return;
				if ("BookListChannel".equals(action)
						|| "BookListSearch".equals(action)
						|| "BookListSearchFruit".equals(action)
						|| "MyBookList".equals(action)
						|| "CreateBookList".equals(action)
						|| "BookListDetail".equals(action)
						|| "Add2BookList".equals(action)
						|| "BookListCommentDetail".equals(action))
				{

				}
			}
			catch (Exception e)
			{

			}
		}
		else if (enable.equalsIgnoreCase("apkUpdate"))
		{
			// Checks for an update only when ShowUpdateWindow is absent or false.
			if (!json.optBoolean("ShowUpdateWindow", false))
			{
				SoftUpdateManager.checkForUpdate();
			}
		}
		else if (enable.equalsIgnoreCase("MessageCenter"))
		{
			// Only an ActivityBase has the cover fragment manager that shows the message screen.
			if (activity instanceof ActivityBase)
			{
				((ActivityBase) activity).getCoverFragmentManager().startFragment(new MessageFragment());
			}
		}
		else if (enable.equalsIgnoreCase("Experience"))
		{
		}
		else if (enable.equalsIgnoreCase("telephone"))
		{
			try
			{
				// A missing telephoneData throws JSONException and shows the telphone_null toast
				// instead of the dialog.
				JSONObject mData = json.getJSONObject("telephoneData");
				String phone = mData.optString("phone");
				APP.showDialog(APP.getString(R.string.movie_telphone), APP.getString(R.string.do_telephone),
						R.array.tel_alert_btn, new JumpClickListener(phone, activity), null);
			}
			catch (Exception e)
			{
				APP.showToast(R.string.telphone_null);
			}

		}
		else if (enable.equalsIgnoreCase("timeout"))
		{
			try
			{
				// Re-enables back navigation on the web view's fragment; views other than
				// CustomWebView, or those without a fragment, are left unchanged.
				if (!(wv instanceof CustomWebView))
					return;
				CustomWebView customWebView = (CustomWebView) wv;
				if (customWebView != null)
				{
					JavascriptAction.WebFragmentCallback fragment = customWebView.getFragment();
					if (fragment != null)
						fragment.setBackEnabled(true);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (enable.equalsIgnoreCase("User"))
		{
			String action = json.optString("Action");
			if (StringUtil.isEmpty(action))
				return;
			// Logout also finishes the current activity; StatusChanges starts the real-name check;
			// other actions do nothing.
			if (action.equalsIgnoreCase("logout"))
			{
				Account.getInstance().logout();
				if (activity != null)
				{
					activity.finish();
				}
			}
			else if (action.equalsIgnoreCase("StatusChanges"))
			{
				Account.getInstance().startRealNameCheck();
			}
		}
		else if (enable.equalsIgnoreCase("search"))
		{
			try
			{
				String action = json.optString("Action");
				if (StringUtil.isEmpty(action))
					return;
				// Only the "result" action forwards Data to the search plugin, tagged with action
				// "searchResult" and code 4.
				if (action.equalsIgnoreCase("result"))
				{
					String data = json.optString("Data");
					Bundle bundle = new Bundle();
					bundle.putString("action", "searchResult");
					bundle.putString("data", data);
					PluginFactory.launchSearchPlugin(activity, bundle, 4);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (enable.equalsIgnoreCase("pageIdentify")
				|| enable.equalsIgnoreCase("Sign") || enable.equalsIgnoreCase("Movie"))
		{

		}
		else if (enable.equalsIgnoreCase("Location"))
		{

			handleLocation(activity, wv, json.optString("Callback"));

		}
		// 增加头像框
		else if (enable.equalsIgnoreCase("AvatarFrame")) {
			String info = json.optString("AvatarFrameData");
			AvatarFrameManager.getInstance().saveInfo(info);
		}
		// 获取书架书籍id
		else if (enable.equalsIgnoreCase("getBookShelfIds")) {
			// Posts IdeaLoaderBase with the web view and the Callback name to the application
			// handler; a null view does nothing.
			if (wv != null) {
				String callback = json.optString("Callback");
				IreaderApplication.getInstance().getHandler().post(new IdeaLoaderBase(wv, callback));
			}
		}
		// 笔记本详情
		else if (enable.equalsIgnoreCase("cloudNoteDetail")) {
			// The page opens from APP.getCurrActivity(), while the passed activity only gates this
			// branch and receives the slide transition.
			if (activity != null) {
				final NoteBookInfo info = new NoteBookInfo();
				info.id = json.optString("Id");
				Bundle bundle = new Bundle();
				bundle.putSerializable("NoteBook", info);
				PluginRouter.openUrl(APP.getCurrActivity(), PluginRouter.buildPageUrl("BookNoteListFragment"),
						bundle, 5, false);
				Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
			}
		}
		// 检测是否允许推送，没有才弹窗
		else if (enable.equalsIgnoreCase("Push"))
		{
			// Posts SelectionListener only when notifications are off and no global dialog is
			// already showing.
			if (!NotificationSwitchHelper.isNotificationEnabled(IreaderApplication.getInstance()) && !GlobalFieldRely.isShowingGlobalDialog) {
				IreaderApplication.getInstance().getHandler().post(new SelectionListener());
			}
		}

	}

	/**
	 * Calls the page's clientUnClock() function.
	 */
	public final static void unClock(WebView wv)
	{
		wv.loadUrl("javascript:" + "clientUnClock()");
	}

	/**
	 * Unlisted states keep the Cancel action, and only state 1 carries a percent: taskState 1 with
	 * percent 0.5 broadcasts Change with bookid and percent 0.5.
	 */
	public final static void sendDownloadBroadcast(int requestId, int taskState,
			float percent)
	{
		String action = "com.torbedor.iReader.download.Cancel";
		Bundle bundle = new Bundle();
		bundle.putInt("bookid", requestId);
		switch (taskState)
		{
		case -2:
			action = "com.torbedor.iReader.download.Start";
			break;
		case 3:
			action = "com.torbedor.iReader.download.Wait";
			break;
		case 2:
			action = "com.torbedor.iReader.download.Pause";
			break;
		case 0:
			action = "com.torbedor.iReader.download.Cancel";
			break;
		case -1:
			action = "com.torbedor.iReader.download.Error";
			break;
		case 4:
			action = "com.torbedor.iReader.download.Finish";
			break;
		case 1:
			action = "com.torbedor.iReader.download.Change";
			bundle.putFloat("percent", percent);
			break;
		default:
			break;
		}
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtras(bundle);
		APP.getAppContext().sendBroadcast(intent);
	}

	// 分发下载状态通知
	public final static void sendDownloadStateBroadcast(DownloadTask download,
			int taskState)
	{
		// Only type 6 tasks with packageInfo are broadcast, and nothing is sent without an
		// application context.
		if (download == null || download.packageInfo == null)
			return;

		if (download.type != 6)
			return;
		if (APP.getAppContext() == null)
			return;
		Bundle bundle = new Bundle();
		bundle.putInt("DownloadType", 1);
		// Error is the default action: taskState 5 sends Cancel with the package name, 4 maps
		// download.state.status to an action, and 3 keeps Error while adding the progress.
		String action = "com.torbedor.iReader.download.Error";
		bundle.putString("FileName", download.fileName);
		switch (taskState)
		{
		case 5:
			action = "com.torbedor.iReader.download.Cancel";
			bundle.putString("PackageName", download.packageInfo.getPackageName());
			break;
		case 4:
			switch (download.state.status)
			{
			case 3:
				action = "com.torbedor.iReader.download.Wait";
				break;
			case 2:
				action = "com.torbedor.iReader.download.Pause";
				break;
			case 0:
				action = "com.torbedor.iReader.download.Cancel";
				break;
			case 4:
				action = "com.torbedor.iReader.download.Finish";
				break;
			case 1:
				action = "com.torbedor.iReader.download.Change";
				bundle.putFloat("percent", (float) download.state.progress);
				break;
			default:
				break;
			}
			break;
		case 3:
			bundle.putFloat("percent", (float) download.state.progress);
			break;

		default:
			break;
		}
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtras(bundle);
		APP.getAppContext().sendBroadcast(intent);
	}

	// 通知webview下载结果
	public final static void dispatchDownloadCallback(CustomWebView wv, String url,
			Bundle bundle)
	{
		if (wv == null)
			return;
		if (bundle == null)
			return;
		// A missing DownloadType reads as 0 and goes to the book download handler.
		final int type = bundle.getInt("DownloadType", 0);
		if (type != 1)
		{
			// 书籍下载
			webHandler.notifyDownloadStatus(wv, url, bundle);
		}
		else
		{
			// 插件下载
			downloadHandler.onDownloadResult(wv, url, bundle);
		}
	}
}
