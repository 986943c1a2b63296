package app.recharge;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginLauncher;

import org.json.JSONObject;

/**
 * Web-page actions about the account: signing in for the page, binding a phone, taking the
 * sign-in answer a page got, and dropping third-party grants.
 */
public class AnimEndRunnable
{
	/**
	 * The page's Data is a sign-in answer of the server (code, body with user and token); it is
	 * applied as a sign-in is, and an answer that is not a success changes nothing.
	 */
	public void setToken(JSONObject json)
	{
		JSONObject data = json == null ? null : json.optJSONObject("Data");
		if (data != null)
			AccountBase.applyLoginResponse(data.toString(), new Bundle(), null, true, 0);
	}

	public void author(Activity activity, JSONObject data)
	{
		startLogin(activity, LoginEntrance.JSAuthor);
	}

	public void bindPhone(Activity activity, JSONObject data)
	{
		startLogin(activity, LoginEntrance.JSBindPhone);
	}

	/**
	 * Third-party sign-in is not built in (see thirdAuthor.ThirdAuthor), so no grant is kept to
	 * drop.
	 */
	public void clearSdkOauth(JSONObject data)
	{
	}

	private static void startLogin(final Activity activity, final LoginEntrance entrance)
	{
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LoginLauncher.startLoginWithLauncher(activity, entrance, null);
			}
		});
	}
}
