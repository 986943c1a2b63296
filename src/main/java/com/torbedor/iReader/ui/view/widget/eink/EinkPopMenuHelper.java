/*
 * Shows a small popup menu next to an anchor view in one of three styles: left-aligned text,
 * centered text, or a selection list that marks the current entry with a check icon and bold text.
 * Overloads taking fixed label/action pairs are collapsed into an ordered map by
 * showMenuWithItems; the map overloads go straight to showPopMenu. showPopMenu validates its
 * input, and createMenuView builds the menu and reports its pixel size through an int array.
 * showPopMenu then places the window below the anchor, or above it when the menu would reach the
 * bottom bound, and shifts it left when it would pass the right edge. The static currentDialog
 * holds the open popup so that item clicks can dismiss it.
 */
package com.torbedor.iReader.ui.view.widget.eink;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Eink模式弹出菜单对话框
 * 
 */
public class EinkPopMenuHelper {
	/**
	 * Style codes passed through to showPopMenu: CENTER centers labels with a smaller minimum
	 * width, and SELECT adds the check mark and a larger gap from the anchor.
	 */
	private static final int MENU_STYLE_LEFT = 1;
	private static final int MENU_STYLE_CENTER = 2;
	private static final int MENU_STYLE_SELECT = 3;

	/**
	 * @see #showMenuLeft(View, String, Runnable, String, Runnable, String,
	 *      Runnable)
	 */
	public static void showMenuLeft(View anchorView, String item, Runnable action) {
		showMenuLeft(anchorView, item, action, null, null);
	}

	/**
	 * @see #showMenuLeft(View, String, Runnable, String, Runnable, String,
	 *      Runnable, String, Runnable)
	 */
	public static void showMenuLeft(View anchorView, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction) {
		showMenuLeft(anchorView, oneItem, oneAction, twoItem, twoAction, null, null);
	}

	/**
	 * @see #showMenuLeft(View, String, Runnable, String, Runnable, String,
	 *      Runnable, String, Runnable)
	 */
	public static void showMenuLeft(View anchorView, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction, String threeItem, Runnable threeAction) {
		showMenuLeft(anchorView, oneItem, oneAction, twoItem, twoAction, threeItem, threeAction, null, null);
	}

	/**
	 * @param anchorView
	 *            显示在anchorView下方或上方(根据可用区域)
	 * @param oneItem
	 *            为空时忽略该项，布局样式为 <br>
	 *            oneItem --> oneAction <br>
	 *            twoItem --> twoAction
	 */
	public static void showMenuLeft(View anchorView, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction, String threeItem, Runnable threeAction, String fourItem, Runnable fourAction) {
		showMenuWithItems(anchorView, MENU_STYLE_LEFT, null, oneItem, oneAction, twoItem, twoAction, threeItem, threeAction, fourItem, fourAction, null, null, null, null);
	}

	/**
	 * @param sourceArray
	 *            菜单文字 --> 点击动作，按迭代顺序显示
	 */
	public static void showMenuLeft(View anchorView, Map<String, Runnable> sourceArray) {
		showPopMenu(anchorView, MENU_STYLE_LEFT, sourceArray, null);
	}

	/**
	 * @see #showMenuCenter(View, String, Runnable, String, Runnable, String,
	 *      Runnable)
	 */

	public static void showMenuCenter(View anchorView, String item, Runnable action) {
		showMenuCenter(anchorView, item, action, null, null);
	}

	/**
	 * @see #showMenuCenter(View, String, Runnable, String, Runnable, String,
	 *      Runnable, String, Runnable)
	 */
	public static void showMenuCenter(View anchorView, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction) {
		showMenuCenter(anchorView, oneItem, oneAction, twoItem, twoAction, null, null);
	}

	/**
	 * @see #showMenuCenter(View, String, Runnable, String, Runnable, String,
	 *      Runnable, String, Runnable)
	 */
	public static void showMenuCenter(View anchorView, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction, String threeItem, Runnable threeAction) {
		showMenuCenter(anchorView, oneItem, oneAction, twoItem, twoAction, threeItem, threeAction, null, null);
	}

	/**
	 * @param anchorView
	 *            显示在anchorView下方或上方(根据可用区域)
	 * @param oneItem
	 *            为空时忽略该项，布局样式为 <br>
	 *            oneItem --> oneAction <br>
	 *            twoItem --> twoAction
	 */
	public static void showMenuCenter(View anchorView, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction, String threeItem, Runnable threeAction, String fourItem, Runnable fourAction) {
		showMenuWithItems(anchorView, MENU_STYLE_CENTER, null, oneItem, oneAction, twoItem, twoAction, threeItem, threeAction, fourItem, fourAction, null, null, null, null);
	}

	/**
	 * @param sourceArray
	 *            菜单文字 --> 点击动作，按迭代顺序显示
	 */
	public static void showMenuCenter(View anchorView, Map<String, Runnable> sourceArray) {
		showPopMenu(anchorView, MENU_STYLE_CENTER, sourceArray, null);
	}

	/**
	 * 提供选择
	 * 
	 * @see #showMenuSelect(View, String, String, Runnable, String, Runnable,
	 *      String, Runnable, String, Runnable, String, Runnable, String,
	 *      Runnable)
	 */
	public static void showMenuSelect(View anchorView, String currentItem, String oneItem, Runnable oneAction) {
		showMenuSelect(anchorView, currentItem, oneItem, oneAction, null, null);
	}

	/**
	 * 提供选择
	 * 
	 * @see #showMenuSelect(View, String, String, Runnable, String, Runnable,
	 *      String, Runnable, String, Runnable, String, Runnable, String,
	 *      Runnable)
	 */
	public static void showMenuSelect(View anchorView, String currentItem, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction) {
		showMenuSelect(anchorView, currentItem, oneItem, oneAction, twoItem, twoAction, null, null);
	}

	/**
	 * 提供选择
	 * 
	 * @see #showMenuSelect(View, String, String, Runnable, String, Runnable,
	 *      String, Runnable, String, Runnable, String, Runnable, String,
	 *      Runnable)
	 */
	public static void showMenuSelect(View anchorView, String currentItem, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction, String threeItem, Runnable threeAction) {
		showMenuSelect(anchorView, currentItem, oneItem, oneAction, twoItem, twoAction, threeItem, threeAction, null, null);
	}

	/**
	 * 提供选择
	 * 
	 * @see #showMenuSelect(View, String, String, Runnable, String, Runnable,
	 *      String, Runnable, String, Runnable, String, Runnable, String,
	 *      Runnable)
	 */
	public static void showMenuSelect(View anchorView, String currentItem, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction, String threeItem, Runnable threeAction, String fourItem, Runnable fourAction) {
		showMenuSelect(anchorView, currentItem, oneItem, oneAction, twoItem, twoAction, threeItem, threeAction, fourItem, fourAction, null, null);
	}

	/**
	 * 提供选择
	 * 
	 * @see #showMenuSelect(View, String, String, Runnable, String, Runnable,
	 *      String, Runnable, String, Runnable, String, Runnable, String,
	 *      Runnable)
	 */
	public static void showMenuSelect(View anchorView, String currentItem, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction, String threeItem, Runnable threeAction, String fourItem, Runnable fourAction, String fiveItem, Runnable fiveAction) {
		showMenuSelect(anchorView, currentItem, oneItem, oneAction, twoItem, twoAction, threeItem, threeAction, fourItem, fourAction, fiveItem, fiveAction, null, null);
	}

	/**
	 * @param currentItem
	 *            当前选中的item，为null时选中第一项
	 * @param anchorView
	 *            显示在anchorView下方或上方(根据可用区域)
	 * @param oneItem
	 *            为空时忽略该项
	 */
	public static void showMenuSelect(View anchorView, String currentItem, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction, String threeItem, Runnable threeAction, String fourItem, Runnable fourAction, String fiveItem, Runnable fiveAction, String sixItem, Runnable sixAction) {
		showMenuWithItems(anchorView, MENU_STYLE_SELECT, currentItem, oneItem, oneAction, twoItem, twoAction, threeItem, threeAction, fourItem, fourAction, fiveItem, fiveAction, sixItem, sixAction);
	}

	/**
	 * @param sourceArray
	 *            菜单文字 --> 点击动作，按迭代顺序显示
	 */
	public static void showMenuSelect(View anchorView, String currentItem, Map<String, Runnable> sourceArray) {
		showPopMenu(anchorView, MENU_STYLE_SELECT, sourceArray, currentItem);
	}

	/**
	 * Builds an insertion-ordered map and skips null or empty labels. A repeated label keeps its
	 * first position but takes the later action. If every label is empty, showPopMenu rejects the
	 * empty map with a toast.
	 */
	private static void showMenuWithItems(View anchorView, int menuStyle, String currentItem, String oneItem, Runnable oneAction, String twoItem, Runnable twoAction, String threeItem, Runnable threeAction, String fourItem, Runnable fourAction, String fiveItem, Runnable fiveAction, String sixItem, Runnable sixAction) {
		LinkedHashMap<String, Runnable> sourceArray = new LinkedHashMap<String, Runnable>();
		if (!TextUtils.isEmpty(oneItem)) {
			sourceArray.put(oneItem, oneAction);
		}
		if (!TextUtils.isEmpty(twoItem)) {
			sourceArray.put(twoItem, twoAction);
		}
		if (!TextUtils.isEmpty(threeItem)) {
			sourceArray.put(threeItem, threeAction);
		}
		if (!TextUtils.isEmpty(fourItem)) {
			sourceArray.put(fourItem, fourAction);
		}
		if (!TextUtils.isEmpty(fiveItem)) {
			sourceArray.put(fiveItem, fiveAction);
		}
		if (!TextUtils.isEmpty(sixItem)) {
			sourceArray.put(sixItem, sixAction);
		}

		showPopMenu(anchorView, menuStyle, sourceArray, currentItem);
	}

	/**
	 * Rejects a null anchor, a null or empty map, or a missing current activity with a toast,
	 * showing nothing.
	 */
	private static void showPopMenu(View anchorView, int menuStyle, Map<String, Runnable> sourceArray, String currentItem) {
		if (anchorView == null) {
			APP.showToast("调用参数错误：View不能为空");
			return;
		}
		if (sourceArray == null || sourceArray.size() == 0) {
			APP.showToast("调用参数错误：sourceArray 不能为空");
			return;
		}

		Activity activity = PluginRely.getCurrActivity();
		if (activity == null) {
			APP.showToast("当前 Activity 不能为 null");
			return;
		}

		// Filled by createMenuView with the menu's width and its total height in pixels.
		int[] contentSize = new int[2];
		View rooView = createMenuView(activity, menuStyle, contentSize, sourceArray, currentItem);
		int space = MENU_STYLE_SELECT == menuStyle ? CONSTANT.DP_8 : CONSTANT.DP_4; // 锚点View和菜单之间的上下间距
		
		// 获取根视图信息
		View root = anchorView.getRootView();
		int x;
		int y;
		int right;
		int bottom;
		{
			int[] location = new int[2];

			// 这个距离不能舍弃屏幕起始位置
			root.getLocationInWindow(location);
			x = location[0];
			y = location[1];
			right = x + root.getWidth();
			bottom = y + root.getHeight();
		}
		
		// 进一步确定可容纳空间
		ViewParent parent = anchorView.getParent();
		// Walks up the anchor's ancestors to the nearest EinkScrollContainer, if any.
		while (parent != null) {
			if (parent instanceof EinkScrollContainer) {
				break;
			}
			parent = parent.getParent();
		}
		if (parent != null) {
			View v = (View) parent;
			EinkScrollContainer container = (EinkScrollContainer) v;
			// Inside such a container, the bound becomes the top of its bottom bar, so the menu
			// flips above the anchor instead of covering that bar.
			bottom = container.getBottomLayoutTopInWindow();
		}

		// 确定基准
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);

		x = location[0];
		// Aligns the menu's right edge with the anchor's. Example: anchor at 900 and 80 wide, menu
		// 200 wide, right bound 1000: 1100 >= 1000, so x = 900 + 80 - 200 = 780.
		if (x + contentSize[0] >= right) {
			x = x + anchorView.getWidth() - contentSize[0];
		}
		
		y = location[1] + anchorView.getHeight() + space;
		// Flips above when the menu would reach the bound. Example: anchor top 1700, height 48,
		// space 4 gives 1752; with 144 px of items, 1896 >= 1872, so y = 1700 - 4 - 144 = 1552.
		if (y + contentSize[1] >= bottom) {
			y = location[1] - space - contentSize[1];
		}

		// 有全屏特效时不用顶部偏移量,有状态栏时要减去状态栏高度
		int flag = activity.getWindow().getAttributes().flags;
		// Subtracts the status bar height when the window is not fullscreen, or is forced not
		// fullscreen.
		if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN
				|| (flag & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) {
			y -= Util.getStatusBarHeight();
		}

		// Top-left gravity makes the offsets absolute from the window's top-left corner.
		currentDialog = ZYDialog.newDialog(activity).setTheme(R.style.pop_dialog).setWindowFormat(PixelFormat.TRANSLUCENT).setGravity(Gravity.LEFT | Gravity.TOP).setTransparent(true).setDimAmount(0.0f).setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
				.setRootView(rooView).setOffsetX(x).setOffsetY(y).setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Clears the field only if it still refers to this dialog; a newer popup
						// may already have replaced it.
						if (currentDialog == dialog) {
							currentDialog = null;
						}
					}
				}).create();
		currentDialog.show();
	}

	/**
	 * Holds only the most recent popup; showing another overwrites the reference without
	 * dismissing the earlier one.
	 */
	static ZYDialog currentDialog;

	private static View createMenuView(Context context, int menuStyle, int[] contentSize, Map<String, Runnable> sourceArray, String currentItem) {
		LinearLayout menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setBackgroundResource(R.drawable.eink_bg_shape_solid_rect);

		boolean isCenterStyle = MENU_STYLE_CENTER == menuStyle;
		boolean needCurrentMark = MENU_STYLE_SELECT == menuStyle;
		int padding = CONSTANT.DP_12;
		int iconSize = CONSTANT.DP_20;
		int widthTextMax = 0;

		// Used only to measure label widths. In the select style it is bold, the same as the
		// marked item, so the widest case is covered.
		TextView textView = createTextView(context);
		if (needCurrentMark) {
			textView.getPaint().setFakeBoldText(true);
		}

		int minWidth = ResourceUtils.getDimensionPixelSize2(isCenterStyle ? R.dimen.dp_80 : R.dimen.dp_120);
		int height = CONSTANT.DP_48;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object obj;
				// Read before the action runs, so an action that opens another popup does not
				// cause that new popup to be the one dismissed.
				ZYDialog dialog = currentDialog;
				// The tag holds the entry's action; a null action just closes the menu.
				if ((obj = v.getTag()) != null && obj instanceof Runnable) {
					((Runnable) obj).run();
				}

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		
		Set<Entry<String, Runnable>> entrySet = sourceArray.entrySet();
		for (Iterator<Entry<String, Runnable>> iterator = entrySet.iterator(); iterator.hasNext();) {
			Entry<String, Runnable> entry = iterator.next();

			widthTextMax = Math.max(widthTextMax, (int) textView.getPaint().measureText(entry.getKey()));

			View child;
			if (needCurrentMark) {
				// With no current item given, the first entry in iteration order becomes the
				// marked one.
				if (currentItem == null) {
					currentItem = entry.getKey();
				}
				child = createMenuItem(context, entry.getKey(), padding, iconSize, TextUtils.equals(currentItem, entry.getKey()));
			} else {
				child = createMenuItemText(context, entry.getKey(), padding, isCenterStyle, false);
			}

			child.setLayoutParams(lp);
			child.setTag(entry.getValue());
			child.setOnClickListener(onClickListener);
			menuView.addView(child);
		}
		
		// Example: widest label 150, padding 12 on each side, icon 20 plus a 4 px gap gives
		// 150+12+24+12 = 198. The minimum width is used when it is larger.
		int width = Math.max(widthTextMax 
				+ padding 
				+ (needCurrentMark ? iconSize + CONSTANT.DP_4 : 0) 
				+ padding
				, minWidth);

		menuView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (contentSize != null && contentSize.length >= 2) {
			contentSize[0] = width;
			// Height is the fixed row height times the entry count, which is what showPopMenu uses
			// to decide whether to flip the menu above the anchor.
			contentSize[1] = height * sourceArray.size();
		}

		FrameLayout rootView = new FrameLayout(context);
		rootView.addView(menuView);
		return rootView;
	}

	/**
	 * Builds one label row; a true needCurrentMark makes the label bold.
	 */
	private static TextView createMenuItemText(Context context, String item, int padding, boolean center, boolean needCurrentMark) {
		TextView itemView = createTextView(context);
		itemView.setTextColor(CONSTANT.EINK_COLOR_DARK);
		itemView.setText(item);
		itemView.setGravity(center ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
		itemView.setPadding(padding, 0, padding, 0);
		if (needCurrentMark) {
			itemView.getPaint().setFakeBoldText(true);
		}
		return itemView;
	}

	/**
	 * Wraps the label in a frame and overlays the check icon on the right only for the current
	 * entry, inset by the same margin as the text.
	 */
	private static View createMenuItem(Context context, String item, int margin, int iconSize, boolean currentMark) {
		FrameLayout layout = new FrameLayout(context);
		layout.addView(createMenuItemText(context, item, margin, false, currentMark), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		if (currentMark) {
			ImageView iconView = new ImageView(context);
			iconView.setImageResource(R.drawable.ic_check_mark);
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
			iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			iconParams.rightMargin = margin;
			layout.addView(iconView, iconParams);
		}
		return layout;
	}

	private static TextView createTextView(Context context) {
		TextView textView = new TextView(context);
		// The size is given in raw pixels, matching the units used in the width arithmetic.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_14);
		return textView;
	}
}
