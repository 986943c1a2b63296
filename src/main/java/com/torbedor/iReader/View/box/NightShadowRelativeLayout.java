/*
 * Draws a translucent black layer over all children while the global night flag is on and the
 * overlay switch is enabled. On each draw it also checks whether that flag has changed, so the
 * navigation bar colour is adjusted once per change. The switch starts on and the last seen mode
 * starts unknown, so the first draw always adjusts the bar.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;

public class NightShadowRelativeLayout extends ThemeRelativeLayout {
	
	private Boolean lastNightMode = null;
	
	private boolean shadowEnabled;
	private Paint shadowPaint;
	
	public NightShadowRelativeLayout(Context context) {
		super(context);
		initShadow();
	}

	public NightShadowRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initShadow();
	}
	
	public NightShadowRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initShadow();
	}
	
	private void initShadow() {
		lastNightMode = null;
		shadowEnabled = true;
		shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		// Alpha is round(255 × 0.6) = 153, which gives about 60% black over the content.
		shadowPaint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
	}
	
	/**
	 * This takes effect on the next draw, because no redraw is requested here.
	 */
	public void setSwitch(boolean flag) {
	    shadowEnabled = flag;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
	    try {
	        // A failure while drawing children is caught and printed, so the shadow and the bar
	        // check still run.
	        super.dispatchDraw(canvas);
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    
	    //Add night mode shadow
	    if (shadowEnabled && (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
	        canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
	    }
	    
	    //Adjust navigation bar color
		if(lastNightMode != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight)){
			SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
			lastNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
		}
	}
}
