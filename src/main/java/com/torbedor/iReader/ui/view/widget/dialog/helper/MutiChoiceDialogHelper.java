/*
 * Shows a multi-select list inside the activity's AlertDialogController and reports each row's
 * checked state when the footer fires. The constructor copies the given defaults into
 * checkedStates, so toggling rows changes only that copy. The adapter reads the copy to draw each
 * box, and writes to it from each box's change listener using the position stored in the view tag.
 * buildDialog hands that same live array to the listener.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class MutiChoiceDialogHelper {
	private ListView listView;
	boolean[] defaultChecked;
	boolean[] checkedStates;
	private String[] items;

	/**
	 * checked must be non-null and at least as long as items, since rows index checkedStates by
	 * position.
	 */
	public MutiChoiceDialogHelper(String[] items, boolean[] checked) {
		this.items = items;
		this.defaultChecked = checked;
		this.checkedStates = new boolean[defaultChecked.length];
		System.arraycopy(defaultChecked, 0, checkedStates, 0, defaultChecked.length);
		init();
	}

	public void init() {
		listView = new ListView(APP.getAppContext());
		listView.setAdapter(new MutiChoiceAdapter());
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		listView.setBackgroundResource(R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);

	}

	class MutiChoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, so the tags and listeners below are attached
			// fresh each time.
			convertView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.dialog_muti_list_item, parent, false);
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
			TextView contentView = (TextView) convertView.findViewById(R.id.tv_content);
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.sc_check);
			layout.setTag(position);
			checkBox.setTag(position);
			// Tapping anywhere on the row toggles its box, and the toggle reaches checkedStates
			// through the change listener.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBox.toggle();
				}
			});

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The position comes from the box's own tag, not from the enclosing method's
					// parameter.
					int tagPos = (Integer) buttonView.getTag();
					checkedStates[tagPos] = isChecked;
				}
			});

			Drawable drawable = null;
			// Same edge backgrounds as the single-choice list: a single row uses the full
			// rectangle; otherwise the first row is top, the last bottom, and the rest use the
			// middle drawable.
			if (getCount() == 1) {
				drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle);
			} else if (getCount() > 1) {
				if (position == 0) {
					drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_top_rectangle);
				} else if (position == getCount() - 1) {
					drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_bottom_rectangle);
				} else {
					drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg);
				}
			}

			layout.setBackgroundDrawable(drawable);

			contentView.setText(items[position]);
			// The listener is already attached, so restoring a true state writes the same value
			// back into checkedStates.
			checkBox.setChecked(checkedStates[position]);

			return convertView;
		}

	}

	/**
	 * Does nothing for a context that is not an ActivityBase. The footer listener reports on every
	 * event code and passes the live array rather than a copy, so later toggles show up in it.
	 */
	public void buildDialog(Context context, String title, final IMutiChangeListener l) {
		if (context instanceof ActivityBase) {
			AlertDialogController alertDialogController = ((ActivityBase) context)
					.getAlertDialogController();
			alertDialogController.setListenerResult(new IDefaultFooterListener() {
				@Override
				public void onEvent(int what, Object msg) {
					if (l != null) {
						l.mutiChangeData(checkedStates);
					}
				}
			});
			alertDialogController.showDialog(context, listView, title);
		}
	}

	public interface IMutiChangeListener {
		void mutiChangeData(boolean[] pos);
	}
}
