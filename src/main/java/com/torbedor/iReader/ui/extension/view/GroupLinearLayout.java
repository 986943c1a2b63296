/*
 * Linear layout that takes its background from attribute index 3 of the same styleable
 * CompoundButton_EX reads, and that can add a title row above its content.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class GroupLinearLayout extends LinearLayout {

	private int backgroundResId;

	public GroupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);

	}

	public GroupLinearLayout(Context context) {
		this(context, null);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.aP, 0,0);
		// A missing attribute gives 0, and setBackgroundResource(0) clears the background.
		backgroundResId = a.getResourceId(3, 0);
		setBackgroundResource(backgroundResId);
		a.recycle();
	}

	@SuppressLint("RtlHardcoded")
	public void setGroupTitle(int titleId) {
		Context context = getContext();
		// The title is inserted at index 0 only if the layout already has a child, so an empty
		// layout gets no title. The view is inflated without a parent, so addView supplies default
		// layout params.
		if (getChildAt(0) != null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.default_text, null);
			((TextView) (view.findViewById(R.id.defualt_text))).setText(titleId);
			addView(view, 0);
		}
	}
}
