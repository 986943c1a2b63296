/*
 * Builds a membership list row in code. A light rectangular card holds an inner RelativeLayout
 * with an open button on the right and, to its left, a vertical column with a bold single-line
 * name above a smaller description. Every constructor runs initViews, which sets this view's own
 * list layout params. It adds the button before the column because the column's LEFT_OF rule needs
 * the button's id. The three text views are public so callers can set their text.
 */
package com.torbedor.iReader.account.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ResourceUtils;

public class VipListLayout extends FrameLayout {

	public AppCompatTextView nameView;
	public AppCompatTextView descView;
	public AppCompatTextView openButton;

	public VipListLayout(Context context) {
		super(context);
		initViews();
	}

	public VipListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public VipListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		int topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_24);
		int vipTextMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
		int padding = getResources().getDimensionPixelSize(R.dimen.dp_4);
		int margin = getResources().getDimensionPixelSize(R.dimen.dp_16);
		int openMinPadding = getResources().getDimensionPixelSize(R.dimen.dp_12);
		int openMinWidth = getResources().getDimensionPixelOffset(R.dimen.dp_72);
		int vipTextSize = getResources().getDimensionPixelSize(R.dimen.sp_12);
		int vipNamepTextSize = getResources().getDimensionPixelSize(R.dimen.sp_18);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the list width and wraps
		// its height.
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
		Drawable bgDrawable = PluginRely.getDrawable(R.drawable.eink_bg_shape_rect_background_light);

		setBackgroundDrawable(bgDrawable);

		// The side margins use the dp_24 value held in topMargin, while the real top margin uses
		// the dp_16 value.
		lp.rightMargin = topMargin;
		lp.leftMargin = topMargin;
		lp.topMargin = margin;
		setLayoutParams(lp);


		RelativeLayout contentLayout = new RelativeLayout(getContext());
		// The content wraps its height and is inset by the dp_16 margin on all four sides, so the
		// card background shows around it.
		LayoutParams contentLp = new FrameLayout.LayoutParams(-1, -2);
		contentLp.gravity = Gravity.CENTER_VERTICAL;
		contentLp.rightMargin = margin;
		contentLp.leftMargin = margin;
		contentLp.topMargin = margin;
		contentLp.bottomMargin = margin;
		addView(contentLayout, contentLp);


		/**
		 * 打开按钮
		 */
		openButton = new AppCompatTextView(getContext());
		// A RelativeLayout rule points at a sibling by id, so the button needs its id before the
		// column's LEFT_OF rule can refer to it.
		openButton.setId(R.id.id_vip_list_open_button);

		RelativeLayout.LayoutParams openButtonLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		openButtonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		openButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);

		openButton.setMinWidth(openMinWidth);
		// The size is given in pixels because vipTextSize was already converted from sp, which
		// avoids scaling it a second time.
		openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, vipTextSize);
		openButton.setPadding(openMinPadding, padding, openMinPadding, padding);
		openButton.setTextColor(ResourceUtils.getColor2(R.color.eink_dark));
		openButton.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.eink_bg_select_rect));

		contentLayout.addView(openButton, openButtonLp);


		/**
		 * 竖直布局
		 */
		LinearLayout vipDateLayout = new LinearLayout(getContext());
		vipDateLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams vipDateLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		vipDateLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The column stretches from the parent's left edge to the button's left edge, so long text
		// stops at the button.
		vipDateLp.addRule(RelativeLayout.LEFT_OF, openButton.getId());
		vipDateLp.addRule(RelativeLayout.CENTER_VERTICAL);
		contentLayout.addView(vipDateLayout, vipDateLp);

		/**
		 * 会籍名称
		 */

		nameView = new AppCompatTextView(getContext());
		nameView.setId(R.id.id_vip_list_name);

		LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		nameView.setTextColor(getResources().getColor(R.color.eink_dark));
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, vipNamepTextSize);
		// A single line with an end ellipsis stops a long name from making the row taller, and the
		// bold effect comes from the paint rather than from a bold typeface.
		nameView.setSingleLine();
		nameView.getPaint().setFakeBoldText(true);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		vipDateLayout.addView(nameView, nameLp);


		descView = new AppCompatTextView(getContext());
		descView.setTextColor(getResources().getColor(R.color.eink_dark));
		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, vipTextSize);
		descView.setSingleLine();
		descView.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams vipDateTimeLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vipDateTimeLp.topMargin = vipTextMargin;
		vipDateLayout.addView(descView, vipDateTimeLp);


	}
}
