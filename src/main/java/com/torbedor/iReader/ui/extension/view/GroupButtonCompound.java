/*
 * Row of compound buttons built from a string array, one button per entry, under an optional
 * title. init inflates the frame and empties its button container. show then fills mLayout with
 * buttons wired to the base class click listener and picks the edge backgrounds by position. The
 * colour fields are only stored here; GroupButtonUnSelected reads them.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.view.widget.base.BaseGroupButton;

public class GroupButtonCompound extends BaseGroupButton {

	protected int color;
	protected int colorLeft;
	protected int colorRight;
	protected int colorMiddle;
	private LayoutInflater inflater;
	private TextView titleView;

	public GroupButtonCompound(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public GroupButtonCompound(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		// -1 marks that no button is selected yet.
		mCurSelectedId = -1;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.default_group_compound_btn, this, true);
		titleView = (TextView) findViewById(R.id.setting_group_content_id);
		mLayout = (LinearLayout) findViewById(R.id.setting_compound_layout);
		setBackgroundResourceId(android.R.color.transparent);
		// This clears any children the inflated container already holds, so only the buttons added
		// by show remain.
		mLayout.removeAllViews();
	}

	public void setTitleId(int resId) {
		titleView.setText(resId);
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void show(int resId) {
		mValueNames = getContext().getResources().getTextArray(resId);

		// Each button gets weight 1, so the buttons split the row width equally.
		LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fparams.weight = 1F;
		fparams.gravity = Gravity.CENTER;

		// show does not clear mLayout, so each call appends another set of buttons. A single entry
		// gets the common selector, the last entry the right selector and the first the left
		// selector. Middle entries keep the inflated layout's background.
		for (int i = 0; i < mValueNames.length; i++) {
			CompoundButton_EX btn = (CompoundButton_EX) inflater.inflate(R.layout.default_compound_btn, null);
			btn.setColorStateList();
			btn.setOnClickListener(mCompoundButtonOnClickListener);
			if (mValueNames.length == 1) {
				btn.setBackgroundResourceId(R.drawable.common_buttons_selector);
			} else if (mValueNames.length - 1 == i) {
				btn.setBackgroundResourceId(R.drawable.btn_right_selector);
			} else if (i == 0) {
				btn.setBackgroundResourceId(R.drawable.btn_left_selector);
			}
			btn.setText(mValueNames[i]);
			mLayout.addView(btn, fparams);
		}

	}

	public void setColorRight(int colorRight) {
		this.colorRight = colorRight;
	}

	public void setColorLeft(int colorLeft) {
		this.colorLeft = colorLeft;
	}

	public void setColorMiddle(int colorMiddle) {
		this.colorMiddle = colorMiddle;
	}

	public void setColor(int color) {
		this.color = color;
	}

}
