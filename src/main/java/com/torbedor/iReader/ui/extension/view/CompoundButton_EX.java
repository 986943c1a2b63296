/*
 * Compound button whose background can follow the reader's skin. A background resource id, taken
 * from XML attribute index 3 or from setBackgroundResourceId, is resolved through the theme when
 * the current skin isn't the default and through normal resources otherwise. The constructors that
 * take a name build centred buttons in code. setGravityDrawable places a theme-aware icon on one
 * side.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class CompoundButton_EX extends CompoundButton {

	protected int backgroundResourceId;
	
	public interface OnSwitchListener
	{
		void onSwitchedListener(boolean isChecked, View v);
	}
	
	public CompoundButton_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.aP, 0, 0);
		// Theming is applied only when the attribute is present; otherwise the background set by
		// CompoundButton stays.
		if(a.hasValue(3)){
			backgroundResourceId = a.getResourceId(3, 0);
			setTheme();
		}
		a.recycle();
	}

	public CompoundButton_EX(Context context) {
		super(context);
	}
	
	public CompoundButton_EX(Context context, CharSequence name) {
		super(context, null);
		// A null or empty name leaves the text unset.
		if(name != null && !name.equals(""))
			setText(name);
		setGravity(Gravity.CENTER);
		setSingleLine();
	}
	
	public CompoundButton_EX(Context context, CharSequence name, int textcolor) {
		super(context, null);
		if(name != null && !name.equals(""))
			setText(name);
		// textcolor is passed through the theme's loadColor rather than used as a raw colour.
		setTextColor(APP.mITheme.loadColor(textcolor));
		setGravity(Gravity.CENTER);
	}
	
	public void setColorStateList()
	{
		setTextColor(getContext().getResources().getColorStateList(R.color.compound_text_color_selector));
	}
	
	public void setColorStateList(int id)
	{
		setTextColor(getContext().getResources().getColorStateList(id));
	}
	
	public void setTextSize(int unit) {
		super.setTextSize(unit);
	}
	
	@Override
	public void setButtonDrawable(int resid) {
		super.setButtonDrawable(resid);
	}
	
	@Override
	public void setButtonDrawable(Drawable d) {
		super.setButtonDrawable(d);
	}
	
	public void setBackgroundResourceId(int id){
		backgroundResourceId	= id;
		setTheme();
	}
	
	public void setTheme(){
		// 0 means no background id was configured, so the current background is left untouched.
		if(backgroundResourceId == 0){
			return;
		}
		try{
			if(!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)){
				Drawable drawable	= APP.mITheme.theme(backgroundResourceId);
				// The theme may have no drawable for this id; the plain resource is used in that
				// case.
				if(drawable == null){
					setBackgroundResource(backgroundResourceId);
				}else{
					setBackgroundDrawable(drawable);
				}
			}else{
				setBackgroundResource(backgroundResourceId);
			}
		}catch(Exception e){
			LOG.E("LOG", "theme compoundButton theme error:" + backgroundResourceId);
		}
	}
	
	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}
	
	@SuppressLint("RtlHardcoded")
	public void setGravityDrawable(int gravity, int resId)
	{
		Drawable drawable;
		if(!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)){
			drawable = APP.mITheme.theme(resId);
			if(drawable == null){
				drawable = getResources().getDrawable(resId);
			}
		}else{
			drawable = getResources().getDrawable(resId);
		}
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		// Only the four exact gravities place the icon; combined values such as TOP|LEFT fall to
		// default and change nothing. Each case clears the other three sides.
		switch (gravity) {
		case Gravity.TOP:
			setCompoundDrawables(null, drawable, null, null);
			break;
		case Gravity.LEFT:
			setCompoundDrawables(drawable, null, null, null);
			break;
		case Gravity.RIGHT:
			setCompoundDrawables(null, null, drawable, null);
			break;
		case Gravity.BOTTOM:
			setCompoundDrawables(null, null, null, drawable);
			break;
		default:
			break;
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
