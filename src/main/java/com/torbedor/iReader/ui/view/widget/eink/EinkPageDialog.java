/*
 * Builds and shows a full-width dialog anchored to the bottom of the screen. It wraps a
 * caller-supplied content view under a title bar with a close button, an optional divider, and
 * optionally an EinkScrollContainer that scrolls the content and carries up to three menu items.
 * The setters only record state and raise the dirty flag. show() reuses the cached ZYDialog unless
 * that flag is set; otherwise buildLayout rebuilds the view tree. buildLayout measures the content
 * against the screen height minus the margins and the title, then decides whether to scroll the
 * content, size it exactly, or vertically center it.
 */
package com.torbedor.iReader.ui.view.widget.eink;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * eink 模式全屏对话框
 * 
 */
public class EinkPageDialog {
	private Context context;
	/**
	 * When false, a divider is drawn under the title, and content that overflows is always put in
	 * a scrolling container, even with no menu.
	 */
	private boolean noDivider;

	private View contentView;
	private String title;
	private boolean titleCenter;
	private String menuItemOneText;
	private Runnable menuItemOneAction;
	private String menuItemTwoText;
	private Runnable menuItemTwoAction;
	private String menuItemThreeText;
	private Runnable menuItemThreeAction;

	/**
	 * Null when the constructor gets menuStyle 0; addMenuItem is then ignored and the menu getters
	 * return null.
	 */
	private EinkScrollContainer scrollContainer;
	/**
	 * Pixel margins applied on the next build: horizontal on both sides; bottom as the gap from
	 * the screen bottom; top only reduces the height available to the content.
	 */
	private int horizontalMargin;
	private int bottomMargin;
	private int topMargin;

	/**
	 * Set by every setter and cleared at the end of buildLayout, so show() rebuilds only after a
	 * change.
	 */
	private boolean dirty;
	private ZYDialog dialog;
	/**
	 * Read when the dialog is dismissed, so a listener set after show() still fires.
	 */
	DialogInterface.OnDismissListener dismissListener;

	public EinkPageDialog(Context context) {
		this(context, false, 0);
	}

	public EinkPageDialog(Context context, boolean noDivider) {
		this(context, noDivider, 0);
	}

	public EinkPageDialog(Context context, int menuStyle) {
		this(context, false, menuStyle);
	}

	/**
	 * A menuStyle of 0 means no menu container; any other value creates one styled with that
	 * value.
	 */
	public EinkPageDialog(Context context, boolean noDivider, int menuStyle) {
		this.context = context;
		this.noDivider = noDivider;
		
		if (menuStyle == 0) {
			scrollContainer = null;
		} else {
			scrollContainer = new EinkScrollContainer(context);
			applyContainerStyle(scrollContainer, menuStyle);
		}
		
		// Only warns with a toast; construction continues either way.
		if (context == null || context == context.getApplicationContext()) {
			APP.showToast("context 不能为空或Application");
		}
	}

	/**
	 * 设置视图的左右边距以及上下边距
	 * <p>
	 * 上下边距设置为一样时，内容较矮的视图会在可用区域内居中显示
	 * 
	 */
	public void setMargin(int horizontal, int top, int bottom) {
		// Stored only; the layout picks these up when show() next builds it.
		this.horizontalMargin = horizontal;
		this.bottomMargin = bottom;
		this.topMargin = top;
		dirty = true;
	}

	/**
	 * 设置视图和标题，标题居中，上下边距设置为一样
	 * 
	 * @see #setView(View, boolean, String, boolean)
	 */
	public void setView(View view, String title) {
		setView(view, true, title, true);
	}

	/**
	 * 设置视图和标题
	 * 
	 * @param fill
	 *            为true时上下边距设置为一样，否则使用较大的上边距
	 * @param titleCenter
	 *            标题是否居中
	 */
	public void setView(View view, boolean fill, String title, boolean titleCenter) {
		contentView = view;

		// With fill, top and bottom are both the 96dp size, so buildLayout takes its centering
		// branch when the content is short.
		if (fill) {
			int containerBottom = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_96);
			setMargin(CONSTANT.DP_24, containerBottom, containerBottom);
		} else {
			setMargin(CONSTANT.DP_24, ResourceUtils.getDimensionPixelSize2(R.dimen.dp_342), ResourceUtils.getDimensionPixelSize2(R.dimen.dp_76));
		}

		this.title = title;
		this.titleCenter = titleCenter;

		dirty = true;
	}

	/**
	 * 添加菜单项
	 * 
	 * @see #addMenuItem(String, Runnable, String, Runnable)
	 * @see #addMenuItem(String, Runnable, String, Runnable, String, Runnable)
	 */
	public void addMenuItem(String text, Runnable action) {
		addMenuItem(text, action, null, null);
	}

	/**
	 * 添加菜单项
	 * 
	 * @see #addMenuItem(String, Runnable)
	 * @see #addMenuItem(String, Runnable, String, Runnable, String, Runnable)
	 */
	public void addMenuItem(String oneText, Runnable oneAction, String twoText, Runnable twoAction) {
		addMenuItem(oneText, oneAction, twoText, twoAction, null, null);
	}

	/**
	 * 添加菜单项，没有菜单容器时忽略
	 * 
	 * @see #addMenuItem(String, Runnable)
	 * @see #addMenuItem(String, Runnable, String, Runnable)
	 */
	public void addMenuItem(String oneText, Runnable oneAction, String twoText, Runnable twoAction, String threeText, Runnable threeAction) {
		// Only one set of items is kept; a later call replaces all three pairs, including with
		// nulls.
		if (scrollContainer == null) {
			return;
		}

		this.menuItemOneText = oneText;
		this.menuItemOneAction = oneAction;
		this.menuItemTwoText = twoText;
		this.menuItemTwoAction = twoAction;
		this.menuItemThreeText = threeText;
		this.menuItemThreeAction = threeAction;

		dirty = true;
	}

	public TextView getMenuItemOne() {
		// Null when the dialog was created without a menu container.
		return scrollContainer != null ? scrollContainer.getItemOne() : null;
	}

	public TextView getMenuItemTwo() {
		return scrollContainer != null ? scrollContainer.getItemTwo() : null;
	}

	public TextView getMenuItemThree() {
		return scrollContainer != null ? scrollContainer.getItemThree() : null;
	}

	public void show() {
		// Nothing changed since the last build, so the existing dialog is shown again as is.
		if (dialog != null && !dirty) {
			dialog.show();
			return;
		}

		Activity activity = PluginRely.getCurrActivity();
		if (activity == null) {
			APP.showToast("当前 Activity 不能为 null");
			return;
		}

		// Null only when no content view was set; the previous dialog, if any, is left untouched.
		View rootView = buildLayout();
		if (rootView == null) {
			return;
		}

		// dialog
		dialog = ZYDialog.newDialog(activity).setTheme(R.style.pop_dialog).setWindowFormat(PixelFormat.TRANSLUCENT).setTransparent(true)
				.setDimAmount(0.0f).setWindowWidth(DeviceInfor.DisplayWidth())
				.setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT).setRootView(rootView).create();
		// Forwards to the field at dismiss time rather than to a listener captured now.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
			}
		});
		dialog.show();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private View buildLayout() {
		if (contentView == null) {
			APP.showToast("view 不能为空");
			return null;
		}

		// Closes any dialog still showing, before its content view is moved into the new layout.
		dismiss();

		// A view can have only one parent, and addView throws if it is still attached to the
		// previous layout.
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}

		// A container already attached to an earlier layout is replaced by a fresh one of the same
		// style; the stored menu items are added to it further down.
		if (scrollContainer != null && scrollContainer.getParent() != null) {
			int style = scrollContainer.getMenuStyle();
			scrollContainer = new EinkScrollContainer(context);
			applyContainerStyle(scrollContainer, style);
		}

		int titleHeight = CONSTANT.DP_48;

		FrameLayout rootView = new FrameLayout(context);
		// Taps that reach the transparent full-screen frame close the dialog.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.eink_bg_shape_dialog);

		// title
		{
			FrameLayout titleBar = new FrameLayout(context);
			// close btn
			ImageView closeImg = new ImageView(context);
			closeImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			int padding = ResourceUtils.getDimensionPixelSize2(R.dimen.common_page_margin_hor);
			int size = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_40);
			int padding_icon = CONSTANT.DP_8;
			closeImg.setPadding(padding_icon, padding_icon, padding_icon, padding_icon);
			closeImg.setImageResource(R.drawable.ic_close_svg);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			// Subtracts the icon padding so the drawn glyph, not its padded bounds, sits at the
			// page margin.
			params.rightMargin = padding - padding_icon;
			titleBar.addView(closeImg, params);

			// title
			TextView titleText = new TextView(context);
			titleText.setTextColor(CONSTANT.EINK_COLOR_DARK);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize2(R.dimen.text_size_18));
			titleText.setText(title);
			titleText.setSingleLine();
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			if (titleCenter) {
				titleText.setGravity(Gravity.CENTER);
				// Equal side margins of padding plus button size keep the text truly centered
				// without running under the close button.
				params.leftMargin = params.rightMargin = padding + size;
			} else {
				titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				params.leftMargin = padding;
				params.rightMargin = padding + size;
			}
			titleBar.addView(titleText, params);

			titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
			layout.addView(titleBar);
		}

		if (!noDivider) {
			View divider = new View(context);
			divider.setBackgroundColor(CONSTANT.EINK_COLOR_DARK);
			divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize2(R.dimen.common_divider_height)));
			layout.addView(divider);
		}

		// menu container
		EinkScrollContainer container = scrollContainer;
		// Width the content gets inside the horizontal margins, used to measure its natural
		// height.
		int width = DeviceInfor.DisplayWidth() - horizontalMargin * 2;

		// view
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayHeight(), View.MeasureSpec.AT_MOST));
		// Example: display height 1000, top and bottom 100, title 48 gives 752 px for the content.
		int maxHeight = DeviceInfor.DisplayHeight() - topMargin - bottomMargin - titleHeight;
		int boxBottomMargin = bottomMargin;
		if (contentView.getMeasuredHeight() > maxHeight) {
			// A container created here is local only; scrollContainer stays null, so it scrolls
			// the content but gets no menu items.
			if (!noDivider && container == null) {
				// 如果要使用divider，没有container时，需要使用一个container
				container = new EinkScrollContainer(context);
				applyContainerStyle(container, 0);
			}

			if (container != null) {
				// Leaves room for the container's bottom bar inside the height budget.
				maxHeight -= container.getBottomLayoutHeight();
			}
		} else {
			// 根据内容高度，修正上下边距
			int contentHeight = contentView.getMeasuredHeight();
			// The content fits alone but not with the menu bar, so the bar's height is taken from
			// the budget instead.
			if (scrollContainer != null && contentHeight + scrollContainer.getBottomLayoutHeight() > maxHeight) {
				maxHeight -= scrollContainer.getBottomLayoutHeight();
			} else {
				if (bottomMargin == topMargin) {
					// Splits the unused space evenly above and below. Example: budget 752, content
					// 400, bar 60 adds (752-400-60)/2 = 146 to a bottom margin of 100, giving 246.
					boxBottomMargin += (maxHeight - contentHeight - (scrollContainer == null ? 0 : scrollContainer.getBottomLayoutHeight())) / 2;
				}
				maxHeight = contentHeight;
			}
		}

		if (container != null) {
			// Views that already scroll are added directly with their match-parent, wrap-content
			// params; any other view is wrapped in a ScrollView capped at maxHeight.
			if (contentView instanceof ScrollView || contentView instanceof RecyclerView) {
				container.addView(contentView);
			} else {
				ScrollView scrollContent = new ScrollView(context);
				int pandding_l_r = ResourceUtils.getDimensionPixelSize2(R.dimen.common_divider_height);
				scrollContent.setPadding(pandding_l_r, 0, pandding_l_r, 0);
				scrollContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
				scrollContent.setHorizontalScrollBarEnabled(false);
				scrollContent.setVerticalScrollBarEnabled(false);
				scrollContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
				scrollContent.addView(contentView);
				container.addView(scrollContent);
			}
			if (scrollContainer != null) {
				scrollContainer.addItem(menuItemOneText, menuItemOneAction, menuItemTwoText, menuItemTwoAction, menuItemThreeText, menuItemThreeAction);
			}
			// Total height is the content area plus the container's bottom bar.
			container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight + container.getBottomLayoutHeight()));
			layout.addView(container);
		} else {
			// Without a container the content gets exactly the budget height: its measured height
			// when it fits, or the reduced budget when it overflows with noDivider set.
			contentView.getLayoutParams().height = maxHeight;
			layout.addView(contentView);
		}

		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rootParams.leftMargin = rootParams.rightMargin = horizontalMargin;
		rootParams.bottomMargin = boxBottomMargin;
		// Bottom gravity places the box boxBottomMargin above the screen bottom.
		rootParams.gravity = Gravity.BOTTOM;

		rootView.addView(layout, rootParams);

		dirty = false;
		return rootView;
	}

	private void applyContainerStyle(EinkScrollContainer container, int style) {
		if (container != null) {
			// Tolerates a null container.
			container.initStyle(style, false, true);
		}
	}
}
