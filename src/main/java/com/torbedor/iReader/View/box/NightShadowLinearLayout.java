/*
 * Linear layout that covers its children with a black layer at alpha 115, with square or rounded
 * corners, while ConfigMgr reports night reading mode. Whenever the mode differs from the last
 * draw, it calls SystemBarUtil to adjust the navigation bar color.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;

public class NightShadowLinearLayout extends ThemeLinearLayout {

	private Paint shadowPaint;
	private Boolean lastNightMode = null;
	private RectF shadowRect;
	/**
	 * Corner radii for the layer; both at zero, the default, give a plain rectangle.
	 */
	private float radiusX, radiusY;

	// 是一个PaintFlagsDrawFilter 类属性，用它开启抗锯齿和使用位图过滤。和canvas.setDrawFilter();方法一起使用。
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public NightShadowLinearLayout(Context context) {
		super(context);
		init();
	}

	public NightShadowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NightShadowLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		lastNightMode = null;
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.argb(Math.round(0.45f * 255), 0, 0, 0));
		shadowRect = new RectF();
	}

	/**
	 * Also turns on antialiasing and bitmap filtering for the paint, which init leaves off; this
	 * helps the curved corners of the rounded layer.
	 */
	public void setRxRy(float rx, float ry) {
		radiusX = rx;
		radiusY = ry;
		if (shadowPaint != null) {
			shadowPaint.setAntiAlias(true);
			shadowPaint.setFilterBitmap(true);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Set after super.dispatchDraw, so the filter applies to the layer drawn below but not to
		// the children.
		canvas.setDrawFilter(drawFilter);

		boolean enable = ConfigMgr.getInstance().getGeneralConfig().isReadNightMode();
        if (enable) {
            shadowRect.set(0, 0, getWidth(), getHeight());
            // Exact float comparison: only both radii at zero gives square corners; for example,
            // (8, 0) still goes through drawRoundRect.
            if(radiusX == 0 && radiusY == 0){
            	canvas.drawRect(shadowRect, shadowPaint);
            } else {
            	canvas.drawRoundRect(shadowRect, radiusX, radiusY, shadowPaint);
            }
        }
		// 夜间模式切换后调整导航栏颜色
		if (lastNightMode != Boolean.valueOf(enable)) {
			SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
			lastNightMode = enable;
		}
	}

}
