/*
 * Variant of the grouped buttons with caller-chosen text colours and background ids; its select
 * leaves every button unchecked instead of marking one. show rebuilds the row from a string array
 * using the inflated button layout. The two-argument show appends wrap-content buttons built in
 * code, with margins. Unset colours are 0 and unset backgrounds hold the NO_BACKGROUND_ID
 * sentinel, and each falls back to theme colours or the default selectors.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class GroupButtonUnSelected extends GroupButtonCompound {

	private LayoutInflater inflater2;
	/**
	 * Sentinel for a background id that was not set.
	 */
	private final static int NO_BACKGROUND_ID = -100;
	private int leftBackgroundId = NO_BACKGROUND_ID;
	private int rightBackgroundId = NO_BACKGROUND_ID;
	private int middleBackgroundId = NO_BACKGROUND_ID;

	public GroupButtonUnSelected(Context context, AttributeSet attr) {
		super(context, attr);
		inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public GroupButtonUnSelected(Context context) {
		this(context, null);

	}

	public void setBackgroundID(int leftBackgroundID, int rightBackgroundID,
			int middleBackgroundID) {
		this.leftBackgroundId = leftBackgroundID;
		this.rightBackgroundId = rightBackgroundID;
		this.middleBackgroundId = middleBackgroundID;

	}

	@Override
	public void show(int arrayId) {
		mLayout.removeAllViews();
		mValueNames = APP.getResources().getTextArray(arrayId);

		LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fparams.weight = 1f;
		
		int count = mValueNames.length;
		for (int i = 0; i < count; i++) {

			CompoundButton_EX btn = (CompoundButton_EX) inflater2.inflate(R.layout.default_compound_btn, null);
			// Colour priority: the first button gets colorLeft (or colorRight when it is the only
			// button), the last gets colorRight, and the others get colorMiddle, then the theme
			// colour, then the default state list. If only colorMiddle is set, the end buttons use
			// it too, because each edge check needs its own colour to be nonzero.
			if (colorLeft != 0 && i == 0) {
				if (count == 1) {
					btn.setTextColor(colorRight);
				} else {
					btn.setTextColor(colorLeft);
				}
			} else if (colorRight != 0 && i == count - 1) {
				btn.setTextColor(colorRight);
			} else if (colorMiddle != 0) {
				btn.setTextColor(colorMiddle);
			} else if (color != 0) {
				btn.setTextColor(APP.mITheme.loadColor(color));
			}else {
				btn.setColorStateList();
			}
			btn.setOnClickListener(clickListener);
			// Background by position: with no ids set, a 3-entry row gets the left, right and
			// right selectors. A middle button takes middleBackgroundId only when leftBackgroundId
			// is set.
			if (mValueNames.length == 1) {
				int id = (rightBackgroundId != NO_BACKGROUND_ID ? rightBackgroundId : R.drawable.common_buttons_selector);
				btn.setBackgroundResourceId(id);
			} else if (mValueNames.length - 1 == i) {
				int id = (rightBackgroundId != NO_BACKGROUND_ID ? rightBackgroundId : R.drawable.btn_right_selector);
				btn.setBackgroundResourceId(id);
			} else if (i == 0) {
				int id = (leftBackgroundId != NO_BACKGROUND_ID ? leftBackgroundId : R.drawable.btn_left_selector);
				btn.setBackgroundResourceId(id);
			} else {
				int id = (leftBackgroundId != NO_BACKGROUND_ID ? middleBackgroundId : R.drawable.btn_right_selector);
				btn.setBackgroundResourceId(id);
			}
			btn.setText(mValueNames[i]);

			mLayout.addView(btn, fparams);
		}

	}

	/**
	 * This does not clear mLayout. Buttons are built directly with the name constructor, each with
	 * a 10 px margin on both sides.
	 */
	public void show(int arrayId, boolean market) {
		mValueNames = APP.getResources().getTextArray(arrayId);

		LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fparams.weight = 1f;
		fparams.gravity = Gravity.CENTER;
		fparams.leftMargin = 10;
		fparams.rightMargin = 10;

		int count = mValueNames.length;
		for (int i = 0; i < count; i++) {
			CompoundButton_EX btn = new CompoundButton_EX(APP.getAppContext(), mValueNames[i]);
			if (colorLeft != 0 && i == 0) {
				btn.setTextColor(colorLeft);
			} else if (colorRight != 0 && i == count - 1) {
				btn.setTextColor(colorRight);
			} else if (colorMiddle != 0) {
				btn.setTextColor(colorMiddle);
			} else if (color != 0) {
				btn.setTextColor(APP.mITheme.loadColor(color));
			} else {
				btn.setColorStateList();
			}
			btn.setOnClickListener(clickListener);
			btn.setText(mValueNames[i]);
			// The configured ids are used only when middleBackgroundId is set; otherwise every
			// button gets common_buttons_selector.
			if (i == 0) {
				int id = (middleBackgroundId != NO_BACKGROUND_ID ? leftBackgroundId : R.drawable.common_buttons_selector);
				btn.setBackgroundResourceId(id);
			} else if (i == count - 1) {
				int id = (middleBackgroundId != NO_BACKGROUND_ID ? rightBackgroundId : R.drawable.common_buttons_selector);
				btn.setBackgroundResourceId(id);
			} 
			else {
				int id = (middleBackgroundId != NO_BACKGROUND_ID ? middleBackgroundId : R.drawable.common_buttons_selector);
				btn.setBackgroundResourceId(id);
			}
			mLayout.addView(btn, fparams);
		}

	}

	@Override
	protected int select(View v) {
		// Returns v's index among the buttons, or -1 if v is not one of them; every button ends up
		// unchecked either way.
		int ct = mLayout.getChildCount();
		int ret = -1;
		for (int i = 0; i < ct; i++) {
			CompoundButton_EX btn = (CompoundButton_EX) mLayout.getChildAt(i);
			if (v == btn) {
				ret = i;
				btn.setChecked(false);
			} else
				btn.setChecked(false);
		}
		return ret;
	}

	// Clicks select the button and report it to the listener set with setCompoundChangeListener.
	protected View.OnClickListener clickListener = new ButtonClickListener(this);

}
