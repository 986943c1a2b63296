package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.vellelor.iReaderFree.R;

/**
 * Crop frame over the picture: a centred square, 4/5 of the shorter side, with the area around it
 * dimmed.
 */
public class AlbumBorderView extends View {
	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AlbumBorderView(Context context) {
		this(context, null);
	}

	public AlbumBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(getResources().getColor(R.color.barcode_viewfinder_mask_color));
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Before the view is laid out, the frame is worked out for the whole screen.
	 */
	public Rect getFrameRect() {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		return frameRect(w, h);
	}

	static Rect frameRect(int width, int height) {
		int side = Math.min(width, height) * 4 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFrameRect();
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, frame.top, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
		canvas.drawRect(0, frame.bottom, w, h, maskPaint);
		canvas.drawRect(frame, framePaint);
	}
}
