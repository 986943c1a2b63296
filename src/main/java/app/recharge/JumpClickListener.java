package app.recharge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * Telephone dialog of a web page: its first button (event 11) opens the dialer with the number.
 */
class JumpClickListener implements IDefaultFooterListener
{
	final String phone;
	final Activity activity;

	JumpClickListener(String phone, Activity activity)
	{
		this.phone = phone;
		this.activity = activity;
	}

	@Override
	public void onEvent(int what, Object param)
	{
		if (what != 11 || activity == null)
			return;
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
