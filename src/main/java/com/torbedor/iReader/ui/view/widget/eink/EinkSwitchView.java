/*
 * Draws a fixed-size on/off switch from three drawables built once in initDrawables. It always
 * draws a white pill-shaped track with a dark outline, then either a dark round thumb near the
 * right end when checked or an off icon near the left end. setChecked is the only way to change
 * the state, and it redraws only when the value actually changes.
 */
package com.torbedor.iReader.ui.view.widget.eink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.tools.ResourceUtils;

/**
 * E-ink switch: a rounded track showing a filled thumb when checked and an off icon otherwise.
 */
public class EinkSwitchView extends View
{

	private GradientDrawable thumbDrawable;
	private GradientDrawable trackDrawable;
	private Drawable offIconDrawable;
	private int width;
	private int height;
	private boolean checked;

	

	public EinkSwitchView(Context context) {
		super(context);
		initDrawables();
	}

	public EinkSwitchView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	public EinkSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDrawables();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public EinkSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initDrawables();
	}
	
	/**
	 * Every constructor calls this, so the sizes are fixed in pixels at creation and layout
	 * attributes don't change them.
	 */
	private void initDrawables(){
		width = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_44);
		height = CONSTANT.DP_24;
		checked = false;
		
		int trackColor = CONSTANT.EINK_COLOR_DARK;
		int thumbSize = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_18);
		int offIconPaddingLeft = CONSTANT.DP_3;
		
        // Create the drawable for the track.
        trackDrawable = new GradientDrawable();
        trackDrawable.setShape(GradientDrawable.RECTANGLE);
        trackDrawable.setColor(Color.WHITE);
        trackDrawable.setStroke(CONSTANT.DP_1,trackColor);
        // A radius of half the height makes both ends fully round.
        trackDrawable.setCornerRadius(height / 2.0f);
        trackDrawable.setBounds(0, 0, width, height);
        
        // Create the drawable for the thumb.
        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(trackColor);
        // Centers the thumb and the icon vertically; with a 24 px height and an 18 px thumb, the
        // top is 3.
        int thumbTop = (height - thumbSize)/2;
        // The thumb sits offIconPaddingLeft from the right edge, and the off icon below uses the
        // same inset from the left.
        thumbDrawable.setBounds(width-offIconPaddingLeft-thumbSize, thumbTop, width-offIconPaddingLeft, thumbTop+thumbSize);
        
        //Create the drawable for the off icon
        offIconDrawable = ResourceUtils.getDrawable2(R.drawable.ic_switch_off);
        offIconDrawable.setBounds(offIconPaddingLeft,thumbTop,offIconPaddingLeft+thumbSize,thumbTop+thumbSize);
        
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs; the drawable bounds assume exactly this size and
		// start at 0,0, so padding is not applied.
		setMeasuredDimension(width,height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		trackDrawable.draw(canvas);
		if (checked){
			thumbDrawable.draw(canvas);
		}
		else{
			offIconDrawable.draw(canvas);
		}
		
	}
	
	public void setChecked(boolean checked){
		
		// Skips invalidate when the state is unchanged.
		if(this.checked != checked){
			this.checked = checked;
			invalidate();
		}
	}
	
	public boolean isChecked(){
		
		return this.checked;
	}

}
