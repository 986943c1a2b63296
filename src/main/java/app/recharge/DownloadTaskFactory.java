package app.recharge;

import android.os.Bundle;

import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.tools.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import bookdownload.DownloadItem;

/**
 * Builds downloads from what the server sends: an app (apk) from its description, the same from
 * a notification's extras, and pushed books from a JSON array. The field names are those of the
 * task's own JSON form (DownloadTask.toJsonString) and of DownloadItem.
 */
public class DownloadTaskFactory
{
	/**
	 * The apk is kept in the cache folder under the MD5 of its url.
	 */
	public static DownloadTask create(JSONObject appData, String url)
	{
		if (appData == null)
			appData = new JSONObject();
		return apkTask(url, appData.optString("fileName"), appData.optString("showName"),
				appData.optString("iconUrl"), appData.optString("size"), appData.optDouble("version", 0),
				appData.optString("description"));
	}

	public static DownloadTask fromBundle(Bundle extras)
	{
		if (extras == null)
			extras = new Bundle();
		return apkTask(extras.getString("url", ""), extras.getString("fileName", ""),
				extras.getString("showName", ""), extras.getString("iconUrl", ""), extras.getString("size", ""),
				extras.getDouble("version", 0), extras.getString("description", ""));
	}

	/**
	 * Entries that are not objects are skipped; text that is not a JSON array gives an empty list.
	 */
	public static ArrayList<DownloadItem> parseBooks(String data)
	{
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		try
		{
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jo = array.optJSONObject(i);
				if (jo == null)
					continue;
				DownloadItem item = new DownloadItem();
				item.id = jo.optInt("id");
				item.name = jo.optString("name");
				item.url = jo.optString("url");
				item.fileName = jo.optString("fileName");
				item.type = jo.optInt("type");
				item.genreId = jo.optInt("genreId");
				item.genreName = jo.optString("genreName");
				item.orderId = jo.optInt("orderId");
				list.add(item);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	private static DownloadTask apkTask(String url, String fileName, String showName, String iconUrl,
			String size, double version, String description)
	{
		String filePath = PATH.getCacheDir() + MD5.getMD5(url) + ".apk";
		return new DownloadTask(CONSTANT.FILE_DOWN_TYPE_APK, filePath, 0, url, iconUrl, fileName, size, "", "",
				description, version, showName, true, null);
	}
}
