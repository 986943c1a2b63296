/*
 * Presents a list of integer-keyed strings either in a centered ZYDialog (buildDialog) or in a
 * support AlertDialog (buildDialogSys); both use the one ListAdapter built in init. The adapter
 * styles each row from shared state. selectedPosition picks the accent text color and, in
 * STYLE_TEXT_CHECK_VIEW, the checked box; unEnablePosition greys one row and makes it swallow
 * taps. The setters change that state and call notifyDataSetChanged so visible rows are rebuilt.
 * Item ids are map keys, while the selected and disabled indices are row positions.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.SmoothCheckBox;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;
import java.util.Map;

public class ListDialogHelper {

	public static final int STYLE_TEXT_ONLY = 0;
	public static final int STYLE_TEXT_CHECK_VIEW = 1;

	private Context context;
	private ListView listView;
	ListAdapter adapter;
	private ArrayList<ItemView> items;

	/**
	 * -1 matches no row, since positions start at 0; it is the default for both the selection and
	 * the disabled row.
	 */
	private int selectedPosition = -1;
	private int unEnablePosition = -1;
	AlertDialog alertDialog = null;
	RelativeLayout rootLayout;

	private int style = STYLE_TEXT_ONLY;

	/**
	 * The context argument is not stored, so both map constructors behave the same; a null map
	 * yields an empty list.
	 */
	public ListDialogHelper(Context context, Map<Integer, String> map, int selectedPosition) {
		this.selectedPosition = selectedPosition;
		if (map != null) {
			this.items = createItems(map, selectedPosition);
		}
		this.style = STYLE_TEXT_ONLY;
		init();
	}

	public ListDialogHelper(Map<Integer, String> map, int selectedPosition) {
		this.selectedPosition = selectedPosition;
		if (map != null) {
			this.items = createItems(map, selectedPosition);
		}
		this.style = STYLE_TEXT_ONLY;
		init();
	}

	public ListDialogHelper(Context context, Map<Integer, String> map) {
		this(context, map, -1);
	}

	public ListDialogHelper(Map<Integer, String> map) {
		this(map, -1);
	}

	/**
	 * Only STYLE_TEXT_ONLY (0) and STYLE_TEXT_CHECK_VIEW (1) pass; any other value throws before
	 * the field changes.
	 */
	public void setStyle(int style) {
		if (style < 0 || style > 1) {
			throw new RuntimeException("style must be 0, 1");
		}
		this.style = style;
		adapter.notifyDataSetChanged();
	}

	public void init() {
		listView = new ListView(APP.getAppContext());
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setDivider(APP.getResources().getDrawable(R.drawable.dialog_list_item_line));
		listView.setSelector(R.color.transparent);
		listView.setBackgroundResource(R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);

		ZYDialog.setTagOnZYItemClick(listView);
	}

	/**
	 * Refreshes only when the position actually changes, unlike setSelectPosition, which always
	 * refreshes.
	 */
	public void updateView(int newSelectedPosition) {
		if (this.selectedPosition != newSelectedPosition) {
			this.selectedPosition = newSelectedPosition;
			adapter.notifyDataSetChanged();
		}
	}


	public void setSelectPosition(int newSelectedPosition) {
		this.selectedPosition = newSelectedPosition;
		adapter.notifyDataSetChanged();
	}

	public void setUnEnbalePosition(int enablePosition) {
		this.unEnablePosition = enablePosition;
		adapter.notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public ListView getView() {
		return listView;
	}

	/**
	 * Rows follow the key set's iteration order and keep each key as their id. With a
	 * LinkedHashMap of 2 -> "Small", 4 -> "Large", row 1 has id 4.
	 */
	private ArrayList<ItemView> createItems(Map<Integer, String> map, int selectedPosition) {
		int size = map.size();
		ArrayList<ItemView> items = new ArrayList<ItemView>();

		Object[] objects = map.keySet().toArray();
		for (int i = 0; i < size; i++) {
			int key = (Integer) objects[i];
			ItemView iv = new ItemView((Integer) objects[i], map.get(key));
			items.add(iv);
		}
		return items;
	}

	public ZYDialog buildDialog(Context context, OnZYItemClickListener itemClick) {
		return ZYDialog.newDialog(context).setBackgroundResource(R.drawable.dialog_rectange_background)
				.setGravity(Gravity.CENTER)
				.setRadius(context.getResources().getDimension(R.dimen.dialog_circle_radius))
				.setContent(getView()).setOnZYItemClickListener(itemClick).create();
	}


	public AlertDialog buildDialogSys(Context context, final OnZYItemClickListener itemClick) {
		return buildDialogSys(context, itemClick, null);
	}

	/**
	 * The adapter is shared with the ZYDialog path, so the style and selection setters affect both
	 * dialogs. alertDialog is stored so the listeners below and tryDimissAlertDialog can reach it.
	 */
	public AlertDialog buildDialogSys(Context context, final OnZYItemClickListener itemClick, final DialogInterface.OnDismissListener dismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the callback runs. The callback gets a null
				// AdapterView, the dialog's ListView, a newly built row for that position, and the
				// row's map key as id.
				dialog.dismiss();
				if (itemClick != null) {
					itemClick.onItemClick(null, alertDialog.getListView(), adapter.getView(which, null, null), which, adapter.getItemId(which));
				}
			}
		});
		alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// A ColorDrawable created without a color is transparent, so the 13-pixel divider
				// height leaves an empty gap between rows.
				alertDialog.getListView().setDivider(new ColorDrawable());
				alertDialog.getListView().setDividerHeight(13);
			}
		});

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
			}
		});
		return alertDialog;
	}

	/**
	 * Acts only on the dialog from the most recent buildDialogSys call; the ZYDialog from
	 * buildDialog is not tracked here.
	 */
	public void tryDimissAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return items != null && items.get(position) != null ? items.get(position).id : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every call inflates a new row instead of reusing convertView, so nothing carries
			// over from another position; rootLayout is overwritten with each new row.
			convertView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.dialog_list_item, parent, false);
			rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
			TextView contentView = (TextView) convertView.findViewById(R.id.tv_content);
			SmoothCheckBox checkBox = (SmoothCheckBox) convertView.findViewById(R.id.sc_check);
			View dividerView = convertView.findViewById(R.id.view_line);
			boolean enable = (position != unEnablePosition);

			Drawable drawable = null;
			// Background by position: a single row uses dialog_list_item_rectangle. With several
			// rows, row 0 uses the top variant, the last row the bottom variant, and the rest
			// dialog_list_item_bg; for 3 rows that is top, bg, bottom. A disabled row then
			// overrides whichever was picked.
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

			if (!enable) {
				drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle_normal);
			}
			rootLayout.setBackgroundDrawable(drawable);

			contentView.setText(items.get(position).text);
			switch (style) {
			case ListDialogHelper.STYLE_TEXT_ONLY:
				checkBox.setVisibility(View.GONE);
				break;
			case ListDialogHelper.STYLE_TEXT_CHECK_VIEW:
				// In check style, only the selected row forces its box visible; every other row
				// gets an unchecked box.
				if (selectedPosition == position) {
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setChecked(true, true);
				} else {
					checkBox.setChecked(false, true);
				}
				break;
			}

			if (position == getCount() - 1) {
				dividerView.setVisibility(View.INVISIBLE);
			} else {
				dividerView.setVisibility(View.VISIBLE);
			}

			// Text color priority: disabled beats selected, and selected beats the secondary
			// default.
			if (enable) {
				if (selectedPosition == position) {
					contentView.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
				} else {
					contentView.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
				}
			} else {
				contentView.setTextColor(APP.getResources().getColor(R.color.color_ffcbcbcb));
			}
			// a clickable item view consumes the click, so the disabled entry never reaches the list's item listener
			convertView.setClickable(!enable);

			return convertView;
		}
	}

	private class ItemView {
		private Integer id;
		private String text;

		ItemView(String text) {
			this(0, text);
		}

		ItemView(Integer id, String text) {
			this.id = id;
			this.text = text;
		}
	}
}
