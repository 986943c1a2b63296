/*
 * Shows a description with an optional checkbox row inside the activity's AlertDialogController,
 * and reports the checkbox state together with the footer result. The constructor inflates the
 * view once. The row is shown only when contentText is non-empty; then tapping anywhere on it
 * toggles the box, whose listener keeps the checked field current. showDialog reads that field
 * when the footer fires.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

@VersionCode(10700)
public class ChoiceDialogHelper {
	private View rootView;
	private TextView contentView;
	private TextView descView;
	private TextView titleView;
	private String contentText;
	private String descText;
	CheckBox checkBox;
	/**
	 * Stays false when there is no checkbox row. It is never reset, so its value carries over if
	 * the same instance is shown again.
	 */
	boolean checked = false;

	public ChoiceDialogHelper(String descText,String contentText) {
		this.contentText = contentText;
		this.descText = descText;
		init();
	}

	public void init() {
		rootView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.dialog_choice_item, null);
		descView = (TextView) rootView.findViewById(R.id.content_desc);
		descView.setLineSpacing(0, 1.2f);
		RelativeLayout rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
		if (!TextUtils.isEmpty(contentText)) {
			rl_root.setVisibility(View.VISIBLE);
			contentView = (TextView) rootView.findViewById(R.id.tv_content);
			contentView.setText(contentText);

			checkBox = (CheckBox) rootView.findViewById(R.id.sc_check);
			// The whole row toggles the box, and the toggle goes through the change listener
			// below, so checked follows taps on either the row or the box itself.
			rl_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkBox.toggle();
				}
			});
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checked = isChecked;
				}
			});
		}else{
			rl_root.setVisibility(View.GONE);
		}

	}

	public void showDialog(Context context, String title, String positiveText, String negativeText, boolean cancelable, final ChoiceChangeListener listener) {
		// Only an ActivityBase supplies the AlertDialogController, so a null or other context
		// returns without showing anything.
		if (context == null || !(context instanceof ActivityBase)) {
			return;
		}
		AlertDialogController alertDialogController = ((ActivityBase) context).getAlertDialogController();
		if (!TextUtils.isEmpty(descText)) {
			descView.setText(descText);
		}else {
			alertDialogController.dismiss();
		}
		// The listener is set on the shared controller before showing, and passes the checked
		// value as it stands at the moment the footer event fires.
		alertDialogController.setListenerResult(new IDefaultFooterListener() {
			@Override
			public void onEvent(int resultCode, Object msg) {
				if (listener != null) {
					listener.ChangeData(checked, resultCode, msg);
				}
			}
		});
		alertDialogController.showDialog(context, rootView, title, positiveText, negativeText, cancelable);
	}


	public interface ChoiceChangeListener {
		void ChangeData(boolean checked, int resultCode, Object msgObj);
	}
}
