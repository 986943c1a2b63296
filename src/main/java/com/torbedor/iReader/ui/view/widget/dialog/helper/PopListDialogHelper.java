/*
 * Builds a popup list menu as a ZYDialog pinned to the top-right of the window, with one tappable
 * row per MenuItem. The chained setters only store fields, and show() reads them once, so every
 * setter must be called before show(). show() inflates a row for each item and sets the dialog's
 * offsets and key handling. It also registers a dismiss listener that clears the shared dialog
 * field. A row tap dismisses the dialog first and then passes that row's MenuItem to the item
 * click listener.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.callback.ItemClickListener;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.List;

public class PopListDialogHelper {

	private Context context;

	private List<MenuItem> items;

	public PopListDialogHelper(Context context) {
		this.context = context;
	}

	public PopListDialogHelper setItems(List<MenuItem> items) {
		this.items = items;
		return this;
	}

	private int xDelta;

	private int yDelta;

	public PopListDialogHelper setXDelta(int xDelta) {
		this.xDelta = xDelta;
		return this;
	}

	public PopListDialogHelper setYDelta(int yDelta) {
		this.yDelta = yDelta;
		return this;
	}

	private int shadowWidth;

	public PopListDialogHelper setShawdowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
		return this;
	}

	/**
	 * The default background applies unless setBackgroudResId is called before show().
	 */
	private int backgroundResId = R.drawable.read_more_list_bg;
	
	public PopListDialogHelper setBackgroudResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
		return this;
	}

	/**
	 * The default 0 is the same value as Color.TRANSPARENT, so rows keep their layout's text
	 * colour unless a non-transparent colour is set.
	 */
	private int textColor;

	public PopListDialogHelper setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public void show() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// (1) content 放到一个linearlayout里
		View contentView = layoutInflater.inflate(R.layout.pop_dialog_list, null);
		LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.pop_parent);
		contentView.setBackgroundResource(backgroundResId);
		// Null items gives length 0, so the dialog shows only the empty background container.
		int length = items != null ? items.size() : 0;
		for (int i = 0; i < length; i++) {
			// The item is final so each row's click listener captures its own MenuItem rather than
			// the loop index.
			final MenuItem curItem = items.get(i);
			View view = layoutInflater.inflate(R.layout.pop_item_dialog_list, null);
			TextView itemName = (TextView) view.findViewById(R.id.item_name);
			if (textColor != Color.TRANSPARENT) {
				itemName.setTextColor(textColor);
			}
			itemName.setText(curItem.mName);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消并移除本页
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					// The listener runs after the dialog is dismissed and always gets 0, 0 as the
					// extra arguments, whatever the row index was.
					if (itemClickListener != null) {
						itemClickListener.onItemClick(curItem, 0, 0);
					}
				}
			});
			// Each row gets a fixed pixel height from resources with wrap-content width, plus the
			// same horizontal padding on both sides.
			int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.pop_list_item_height);
			LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					itemHeight);

			int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.read_menu_item_padding);
			view.setPadding(itemPadding, 0, itemPadding, 0);

			contentLayout.addView(view, lyParams);
		}
		// The offsets are measured from the top-right corner because the dialog gravity is
		// TOP|RIGHT.
		int handleX = xDelta;
		int handleY = yDelta;
		dialog = ZYDialog.newDialog(context).setTheme(R.style.pop_dialog).setWindowFormat(PixelFormat.TRANSLUCENT)
				.setAnimationId(R.style.Animation_bookshelfAddAnim).setGravity(Gravity.TOP | Gravity.RIGHT)
				.setTransparent(true).setDimAmount(0).setWindowWidth(LayoutParams.WRAP_CONTENT).setRootView(contentView)// 设置跟view
				.setOffsetX(handleX).setOffsetY(handleY).setOnZYKeyCallbackListener(new OnZYKeyListener() {

					@Override
					public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
						// 菜单键抬起时关闭弹窗
						if (PopListDialogHelper.this.dialog != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU
								&& KeyEvent.ACTION_UP == event.getAction()) {
							// Only a menu key release closes the popup, and returning true
							// consumes it. Every other key returns false so default dialog
							// handling still applies.
							PopListDialogHelper.this.dialog.dismiss();
							return true;
						} else {
							return false;
						}
					}
				}).create();
		// Back, an outside tap or a row click all reach this listener, so the field is null
		// whenever no popup is visible.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				PopListDialogHelper.this.dialog = null;
			}
		});
		dialog.show();
	}

	public PopListDialogHelper setOnItemClickListener(ItemClickListener<MenuItem> itemClickListener) {
		this.itemClickListener = itemClickListener;
		return this;
	}

	ItemClickListener<MenuItem> itemClickListener;
	/**
	 * The field is set in show() and cleared on dismiss. The row click handler and the key handler
	 * check it for null before dismissing.
	 */
	ZYDialog dialog;
}
