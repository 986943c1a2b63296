/*
 * Draws a filled circle, rounded rectangle or pill shape in the view's bounds, optionally a bitmap
 * clipped to that shape, and a border drawable on top when selected. onLayout derives the bounds,
 * circle radius and oval corner cap from the measured size, and setType or setBorderDrawable picks
 * the border drawable and corner radius. setColor stores the fill color and routes through
 * onThemeChanged, which puts the color (adjusted in night mode) on the shared fill paint. onDraw
 * paints the shape, then the bitmap, then the border, so later layers cover earlier ones.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.Util;

public class ImageStyleView extends View implements OnThemeChangedListener {
	private Paint fillPaint;
	private RectF bounds;
	/**
	 * Corner radius in pixels for the rectangle and oval shapes: 5dp at first, replaced by setType
	 * or setBorderDrawable, and capped for TYPE_OVAL in onLayout.
	 */
	private int cornerRadius;
	/**
	 * SRC_IN keeps bitmap pixels only where the shape was already drawn inside the same layer,
	 * which clips the bitmap to the shape.
	 */
	private PorterDuffXfermode xfermode;
	private Paint strokePaint;
	private int strokeWidth;
	private boolean selected = false;
	/**
	 * The bitmap is drawn only when this flag is true and the bitmap is non-null.
	 */
	private boolean hasBitmap = false;
	private Bitmap bitmap;
	private int type = TYPE_CIRCLE;
	// Color.WHITE (-1) means no fill color has been set
	private int color = Color.WHITE;
	/**
	 * Circle radius, set in onLayout to half the measured width.
	 */
	private int radius;
	
	private Drawable borderDrawable;
	
	public static final int TYPE_CIRCLE = 1;
	public static final int TYPE_RENTANGE = 2;
	public static final int TYPE_OVAL = 3;

	/**
	 * Factor passed to BM.changeColorByLight when the reader is in night mode.
	 */
	private static final float DARKEN_RATIO = 0.45f;
	
	/**
	 * Only the (Context, boolean) constructor sets this, and it does so before initPaints, which
	 * registers for theme callbacks only when it is true.
	 */
	private boolean themeEnabled;
	
	public ImageStyleView(Context context) {
		super(context);
		initPaints();
	}

	public ImageStyleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public ImageStyleView(Context context, boolean themeEnabled) {
		super(context);
		this.themeEnabled = themeEnabled;
		initPaints();
	}

	public ImageStyleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		cornerRadius = Util.dipToPixel(getContext(), 5);
		bounds = new RectF();
		
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(getResources().getColor(R.color.color_common_text_accent));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokeWidth = (int) getResources().getDimension(R.dimen.shape_selected_stroke_width);
		strokePaint.setStrokeWidth(strokeWidth);
		if (themeEnabled)ThemeLoader.getInstance().addThemeChangedListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The bounds cover the whole view in local coordinates and drive both the rounded shapes
		// and the bitmap centering.
		bounds.set(0, 0, getMeasuredWidth() , getMeasuredHeight());
		
		// The border drawable gets its bounds only here, so a drawable set after layout keeps its
		// bounds until the next layout pass.
		if (borderDrawable != null) borderDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		
		// For example, a view 120px wide gets a 60px radius; with a height below 120px the circle
		// is cut at top and bottom.
		radius = getMeasuredWidth() / 2;
		if (type == TYPE_OVAL) {
			// Caps the corners at half the height so the ends become semicircles: a 40px-high view
			// with a 66px radius ends up with 20px. The cap stays in cornerRadius for later
			// layouts.
			cornerRadius = Math.min(getMeasuredHeight() / 2, cornerRadius);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (color != Color.WHITE) drawShape(canvas);
		if (hasBitmap && bitmap != null) drawBitmap(canvas,bitmap,fillPaint);
		if (selected) drawBorder(canvas);
	}
	
	/**
	 * setSelected updates the view's drawable state, which is then copied into the border drawable
	 * so a state-list drawable can switch to its selected look.
	 */
	public void setIsSelect(boolean isSelect) {
		selected = isSelect;
		invalidate();
		setSelected(isSelect);
		if (borderDrawable != null) borderDrawable.setState(getDrawableState());
	}
	
	/**
	 * Does not invalidate, so the change shows on the next redraw.
	 */
	public void setBitmap(Bitmap bitmap, boolean hasBitmap) {
		this.hasBitmap = hasBitmap;
		this.bitmap = bitmap;
	}
	
	/**
	 * Going through onThemeChanged applies the night-mode adjustment and invalidates.
	 */
	public void setColor(int color) {
		this.color = color;
		onThemeChanged(true);
	}
	
	private void drawBorder(Canvas canvas) {
		if (borderDrawable != null) borderDrawable.draw(canvas);
	}
	
	private void drawShape(Canvas canvas) {
		switch (type) {
		case TYPE_CIRCLE:
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
			break;
		case TYPE_RENTANGE:
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
			break;
		case TYPE_OVAL:
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
			break;

		default:
			break;
		}
	}
	
	public void drawBitmap(Canvas canvas,Bitmap bitmap,Paint paint) {
		// Draws into an offscreen layer the size of the bounds so SRC_IN composites only against
		// the shape drawn in this layer, not against whatever is already on the canvas.
		int layer = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		if (paint!=null) paint.setStyle(Paint.Style.FILL);
		switch (type) {
		case TYPE_CIRCLE:
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
			break;
		case TYPE_RENTANGE:
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			break;
		case TYPE_OVAL:
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			break;

		default:
			break;
		}
		
		
		RectF rectF = new RectF();
		// Centers the bitmap at its own size without scaling: bounds 100px wide with a 60px bitmap
		// give left 20 and right 80.
		rectF.left = (bounds.right - bounds.left - bitmap.getWidth()) / 2f;
		rectF.top = (bounds.bottom - bounds.top - bitmap.getHeight()) / 2f;
		rectF.right = rectF.left + bitmap.getWidth();
		rectF.bottom = rectF.top + bitmap.getHeight();
		// The xfermode is set on paint, and the bitmap is drawn with that paint.
		if (paint!=null) paint.setXfermode(xfermode);
		canvas.drawBitmap(bitmap, null, rectF,paint);
		// The paint passed from onDraw is the shared fill paint, so the xfermode is cleared to
		// keep later shape draws with it normal.
		if (paint!=null) paint.setXfermode(null);
		canvas.restoreToCount(layer);
	}
	
	/**
	 * 必须是TYPE_CIRCLE TYPE_RENTANGE TYPE_OVAL常量
	 * @param type
	 */
	public void setType(int type) {
		// TYPE_RENTANGE uses 4dp corners and TYPE_OVAL 33dp, while TYPE_CIRCLE keeps the current
		// corner radius.
		this.type = type;
		switch (this.type) {
		case TYPE_CIRCLE:
			borderDrawable = getResources().getDrawable(R.drawable.shape_read_bg_item_circle);
			break;
		case TYPE_RENTANGE:
			cornerRadius = Util.dipToPixel(getContext(), 4);
			borderDrawable = getResources().getDrawable(R.drawable.shape_read_bg_item_rectangle);
			break;
		case TYPE_OVAL:
			cornerRadius = Util.dipToPixel(getContext(), 33);
			borderDrawable = getResources().getDrawable(R.drawable.shape_read_bg_item_oval);
			break;

		default:
			break;
		}
		// Reapplies the selection state so the newly loaded border drawable starts in the same
		// state as the view.
		setSelected(selected);
		borderDrawable.setState(getDrawableState());
	}
	
	public void setBorderDrawable(Drawable drawable) {
		// Any custom border drawable switches the view to the oval type with 33dp corners.
		type = TYPE_OVAL;
		cornerRadius = Util.dipToPixel(getContext(), 33);
		this.borderDrawable = drawable;
		setSelected(selected);
		borderDrawable.setState(getDrawableState());
	}

	@Override
	public void onThemeChanged(boolean changeTheme) {
		// Works on a local copy, so the stored color stays unadjusted and repeated theme changes
		// do not darken it again and again.
		int color = this.color;
		Drawable drawable = this.borderDrawable;
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
			color = BM.changeColorByLight(color, DARKEN_RATIO);
		}
		fillPaint.setColor(color);
		invalidate();
	}
}
