/*
 * Builds a bottom-anchored ZYDialog whose content is a ListView with one row per entry of the
 * constructor's map. The constructor turns the map into ItemView rows and prepares the list and
 * its two colors. buildDialog wraps that single list in a dialog, and showDialog, isShowing and
 * dismissDialog act on the most recently built dialog. Keys passed to setDisableLst are drawn in
 * the disabled color and made clickable, so their taps stay off the item listener.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BottomMenuDialogHelper {

	private ListView listView;
	private ZYDialog dialog;

	private ListAdapter adapter;

	private ArrayList<ItemView> items;
	private int normalColor;
	private int disableColor;
	private List<Integer> disableList;

	/**
	 * A null map leaves items null, so the adapter reports zero rows and the dialog shows an empty
	 * list.
	 */
	public BottomMenuDialogHelper(Map<Integer, String> map) {
		if (map != null) {
			this.items = createItems(map);
		}
		initViews();
	}

	/**
	 * Each call creates and stores a new dialog, replacing the one the show and dismiss methods
	 * act on; until this runs those methods do nothing. The top margin is 0, and the left, right
	 * and bottom margins are CONSTANT.DP_PAGE_MARGIN_HOR.
	 */
	public ZYDialog buildDialog(Context context, OnZYItemClickListener itemClick) {
		dialog = ZYDialog.newDialog(context).setGravity(Gravity.BOTTOM).setContent(getListView())
				.setMargin(CONSTANT.DP_PAGE_MARGIN_HOR, 0, CONSTANT.DP_PAGE_MARGIN_HOR, CONSTANT.DP_PAGE_MARGIN_HOR)
				.setOnZYItemClickListener(itemClick).create();
		return dialog;
	}

	public void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Entries are map keys, not row positions. The adapter is not notified here, so rows pick up
	 * the change the next time they are bound.
	 */
	public void setDisableLst(List<Integer> disableLst) {
		this.disableList = disableLst;
	}

	/**
	 * Rows follow the iteration order of the map's key set and keep each key as the row id. For
	 * example, a LinkedHashMap of 5 -> "Copy", 9 -> "Delete" gives row 0 with id 5 and row 1 with
	 * id 9.
	 */
	private ArrayList<ItemView> createItems(Map<Integer, String> map) {
		int size = map.size();
		ArrayList<ItemView> items = new ArrayList<ItemView>();

		Object[] objects = map.keySet().toArray();
		for (int i = 0; i < size; i++) {
			int key = (Integer) objects[i];
			ItemView iv = new ItemView(key, map.get(key));
			items.add(iv);
		}
		return items;
	}

	private void initViews() {
		normalColor = APP.getResources().getColor(R.color.eink_dark);
		disableColor = APP.getResources().getColor(R.color.eink_disable);

		listView = new ListView(APP.getAppContext());
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setDivider(APP.getResources().getDrawable(R.drawable.dialog_list_item_line));
		listView.setSelector(R.color.transparent);
		listView.setBackgroundResource(R.drawable.eink_bg_shape_dialog);
		listView.setVerticalScrollBarEnabled(false);

		ZYDialog.setTagOnZYItemClick(listView);
	}

	private ListView getListView() {
		return listView;
	}

	private class ListAdapter extends BaseAdapter {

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
			// Returns the map key, so the item listener receives the key rather than the position.
			return items != null && items.get(position) != null ? items.get(position).id : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ItemHolder tag. Both branches below must therefore
			// reset text color, background and clickability, or a reused row would keep the
			// previous entry's look.
			if (convertView == null) {
				convertView = LayoutInflater.from(APP.getAppContext()).inflate(
						R.layout.dialog_bottom_menu_item, parent, false);
				ItemHolder itemHolder = new ItemHolder();
				itemHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
				itemHolder.mViewDivider = convertView.findViewById(R.id.view_line);
				convertView.setTag(itemHolder);
			}
			ItemHolder holder = (ItemHolder) convertView.getTag();
			holder.mTvContent.setText(items.get(position).text);
			// a clickable item view consumes the click, so disabled entries never reach the list's item listener
			if (disableList != null && disableList.contains(items.get(position).id)) {
				holder.mTvContent.setTextColor(disableColor);
				convertView.setBackgroundDrawable(null);
				convertView.setClickable(true);
			} else {
				holder.mTvContent.setTextColor(normalColor);
				convertView.setBackgroundResource(R.drawable.select_common_bg_click);
				convertView.setClickable(false);
			}

			// The last row hides its divider with INVISIBLE, which keeps its height the same as
			// the other rows.
			if (position == getCount() - 1) {
				holder.mViewDivider.setVisibility(View.INVISIBLE);
			} else {
				holder.mViewDivider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	private class ItemHolder {
		public TextView mTvContent;
		public View mViewDivider;
	}

	private class ItemView {
		private int id;
		private String text;

		ItemView(int id, String text) {
			this.id = id;
			this.text = text;
		}
	}
}
