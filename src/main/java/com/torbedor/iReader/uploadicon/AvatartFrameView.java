package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.tools.BM;

/**
 * Avatar with its decoration frame drawn over it, scaled to the view; without a frame bitmap only
 * the avatar shows.
 */
public class AvatartFrameView extends ImageView {
	Bitmap mFrameBitmap;
	private final Rect frameBounds = new Rect();

	public AvatartFrameView(Context context) {
		super(context);
	}

	public AvatartFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void onFrameLoadError() {
		mFrameBitmap = null;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!BM.isRecycle(mFrameBitmap)) {
			frameBounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(mFrameBitmap, null, frameBounds, null);
		}
	}
}
