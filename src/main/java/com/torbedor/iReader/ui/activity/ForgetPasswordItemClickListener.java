/*
 * Handles a tap on one answer in the forget-password grid by comparing the cell's text with
 * correctAnswer. A match disables further taps and opens AppLockActivity with is_exit2 or is_exit.
 * is_exit2 is used when the screen was opened to close the lock, after the lock is switched off
 * and the receiver is unregistered. A miss counts the error and calls onTooManyErrors on every
 * third miss. It also shows the next error reminder, refreshes the options and replays the grid's
 * layout animation.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

class ForgetPasswordItemClickListener implements AdapterView.OnItemClickListener {
	@SuppressWarnings("unused")
	final AppLockForgetPasswordActivity activity;

	ForgetPasswordItemClickListener(AppLockForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView text = (TextView) view.findViewById(R.id.forget_password_textview);
		if (activity.correctAnswer.equals(text.getText())) {
			// Removing the listener keeps a second tap from starting AppLockActivity again.
			activity.gridView.setOnItemClickListener(null);
			if (activity.closeAppLock) {
				ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(false);
				ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword(null);
				// An already-unregistered receiver throws; the exception is ignored so navigation
				// still happens.
				try {
					if (activity.getApplication() != null) {
						if (APP.receiver != null) {
							activity.getApplication().unregisterReceiver(APP.receiver);
						}
					}
				} catch (Exception e) {
				}
				// 跳转到AppLockActivity，关闭应用锁
				Intent intent = new Intent(activity, AppLockActivity.class);
				intent.putExtra("is_exit2", true);
				activity.startActivity(intent);
			} else {
				// 跳转到AppLockActivity
				Intent intent = new Intent(activity, AppLockActivity.class);
				intent.putExtra("is_exit", true);
				activity.startActivity(intent);
			}
		} else {
			activity.wrongCount++;
			// Example: misses 3, 6 and 9 call onTooManyErrors; misses 1, 2, 4 and 5 do not.
			if (activity.wrongCount % 3 == 0) {
				activity.onTooManyErrors();
			}
			activity.remindText.setTextColor(activity.getResources().getColor(R.color.color_common_text_accent));
			// The index is taken modulo the list size, so reminders cycle: with 3 reminders,
			// indices 0, 1, 2, 3 pick entries 0, 1, 2, 0.
			activity.remindText.setText(activity.errorReminds.get(activity.errorRemindIndex % activity.errorReminds.size()));
			activity.errorRemindIndex++;
			activity.refreshOptions();
			activity.gridView.startLayoutAnimation();
		}
	}
}
