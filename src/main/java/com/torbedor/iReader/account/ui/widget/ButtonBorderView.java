/*
 * Text view that paints a rounded, filled background behind its text, with the fill and text
 * colors picked by setButtonStyle. The Paint and RectF are made once during construction and
 * reused on every draw.
 */
package com.torbedor.iReader.account.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;

public class ButtonBorderView extends AppCompatTextView {

	public static final int STYLE_PRIMARY = 0x3;
	public static final int STYLE_SECONDARY = 0x4;

	private RectF rect;
	private Paint paint;

	public ButtonBorderView(Context context) {
		this(context, null);
	}

	public ButtonBorderView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ButtonBorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		rect = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		rect.set(0, 0, getWidth(), getHeight());
		// The radius is half the height, so the ends are fully round; with integer division a 41px
		// height gives a radius of 20. Drawing before super.onDraw keeps the text on top of the
		// fill.
		canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);

		super.onDraw(canvas);

	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	/**
	 * A value other than the two style constants changes no color but still calls invalidate.
	 */
	public void setButtonStyle(int style) {
		switch (style) {
			case STYLE_PRIMARY:
				paint.setColor(getResources().getColor(R.color.white));
				setTextColor(getResources().getColor(R.color.color_ff223a62));
				break;
			case STYLE_SECONDARY:
				paint.setColor(getResources().getColor(R.color.transparent));
				setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
		}
		invalidate();
	}
}
