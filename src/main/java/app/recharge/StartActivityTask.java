/*
 * Runnable that opens targetClass from the given activity for a result, passing the url with
 * common parameters appended under the "url" extra; WebActionHelper.startActivityOnUi runs it on
 * the UI thread.
 */
package app.recharge;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.URL;

final class StartActivityTask implements Runnable {  
	final Activity activity;
	final Class targetClass;
	final String url;
	final int requestCode;
	StartActivityTask(Activity activity, Class targetClass, String url, int requestCode) {
		this.activity = activity;
		this.targetClass = targetClass;
		this.url = url;
		this.requestCode = requestCode;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setClass(activity, targetClass);
		intent.putExtra("url", URL.appendURLParam(url));
		activity.startActivityForResult(intent, requestCode);
	}
}
