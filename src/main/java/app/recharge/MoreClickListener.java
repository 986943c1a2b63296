package app.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ShelfJumpHelper;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import org.json.JSONObject;

/**
 * Web-page actions about apps and other pages: downloading or opening an app, opening a page in
 * a web screen, the network check, and telling the page how an app download goes.
 */
public class MoreClickListener
{
	private static String getUrl(JSONObject json)
	{
		JSONObject data = json == null ? null : json.optJSONObject("Data");
		return data == null ? "" : data.optString("Url", "");
	}

	public void openGameCenter(Activity activity, JSONObject json)
	{
		String url = getUrl(json);
		if (!TextUtils.isEmpty(url))
			OnlineLauncher.openWebOnUiThread(activity, url, false);
	}

	public void openFullScreenWeb(Activity activity, JSONObject json)
	{
		String url = getUrl(json);
		if (!TextUtils.isEmpty(url))
			OnlineLauncher.openWebNoTitleOnUiThread(activity, url);
	}

	/**
	 * Scanning codes is not part of this app, as for the "barcode" page action.
	 */
	public void scanCode(JSONObject json)
	{
		final Activity activity = APP.getCurrActivity();
		if (activity != null)
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ShelfJumpHelper.showNotSupported(activity);
				}
			});
	}

	/**
	 * Without a network the user is told so.
	 */
	public void networkCheck(AbsDownloadWebView webView)
	{
		if (Device.getNetType(APP.getAppContext()) == -1)
			APP.showToast(R.string.network_general_error);
	}

	/**
	 * "UseApp" opens the installed app named by PackageName; "addSoft", or an app that is not
	 * installed, downloads it from Url.
	 */
	public void handleApp(Activity activity, AbsDownloadWebView webView, String actionName, JSONObject data)
	{
		if (activity == null || data == null)
			return;
		if (actionName.equalsIgnoreCase("UseApp"))
		{
			String packageName = data.optString("PackageName", "");
			Intent launch = TextUtils.isEmpty(packageName) ? null
					: activity.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch != null)
			{
				activity.startActivity(launch);
				return;
			}
		}
		startDownload(DownloadTaskFactory.create(data, data.optString("Url", "")));
	}

	public void switchAppDownload(Activity activity, String serverUrl, String recommend)
	{
		if (TextUtils.isEmpty(serverUrl))
			return;
		JSONObject appData = new JSONObject();
		try
		{
			appData.put("showName", recommend);
		}
		catch (Exception e)
		{
		}
		startDownload(DownloadTaskFactory.create(appData, serverUrl));
	}

	private static void startDownload(DownloadTask task)
	{
		if (!task.isValid())
			return;
		FileDownloadManager.getInstance().add(task);
		FileDownloadManager.getInstance().start(task.getFilePath());
	}

	/**
	 * Passes an app download's state (the broadcast action of WebActionHelper's app download
	 * broadcast) to the page's download_app_status(fileName, state).
	 */
	public void onDownloadResult(CustomWebView webView, String action, Bundle bundle)
	{
		String fileName = bundle.getString("FileName");
		if (webView == null || TextUtils.isEmpty(action) || TextUtils.isEmpty(fileName))
			return;
		String status = action.substring(action.lastIndexOf('.') + 1).toLowerCase();
		JSONObject state = new JSONObject();
		try
		{
			state.put("status", "download_" + status);
			if (bundle.containsKey("percent"))
				state.put("percent", bundle.getFloat("percent"));
		}
		catch (Exception e)
		{
		}
		webView.loadUrl("javascript:download_app_status('" + fileName + "','" + state + "')");
	}
}
