/*
 * Image view that draws a black layer at alpha 115 over its content whenever ConfigMgr reports
 * night reading mode, checking the flag on every draw. It registers no listener, so the layer
 * changes only when something else invalidates the view.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowImageView extends ImageView {

	private Paint shadowPaint;

	public NightShadowImageView(Context context) {
		super(context);
		init();
	}

	public NightShadowImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NightShadowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		// 0.45 × 255 = 114.75, which rounds to alpha 115.
		shadowPaint.setColor(Color.argb(Math.round(0.45f * 255), 0, 0, 0));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// For a View, dispatchDraw runs after onDraw, so the layer lands on top of the image.
		super.dispatchDraw(canvas);

		// 当夜间模式下，需要在图片上覆盖一层黑色透明层
		boolean enable = ConfigMgr.getInstance().getGeneralConfig().isReadNightMode();
		if (enable)
			canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);

	}

}
