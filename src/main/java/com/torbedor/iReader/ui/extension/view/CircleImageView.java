/*
 * Draws its image clipped to a circle, optionally ringed by a border and covered by a
 * mask-coloured circle. Every image setter and each size change goes through setup, which rebuilds
 * a circular copy of the source bitmap in mBitmap and recomputes the border geometry. onDraw
 * paints that copy into the view bounds and falls back to ImageView's own drawing when no usable
 * copy exists. Setup requests that arrive before init has run are only recorded in mSetupPending,
 * and init replays them. The scale type is fixed to CENTER_CROP.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;

/**
 * 圆形图片
 * 使用setBorder(int mBorderColor, float mBorderWidth),改变边框宽度，
 * 使用setNeedMask(boolean needMask)改变黑色蒙板显示与隐藏
 */
public class CircleImageView extends ImageView
{

	// type
	private static final ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_CROP;
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	// var
	protected int mBitmapWidth;
	protected int mBitmapHeight;

	private static final int defaultBorderColor = 0xFF000000;

	private static final int defaultMaskColor = PluginRely.getColor(R.color.common_mask);

	protected final RectF mDrawableRect = new RectF();
	protected final RectF mBorderRect = new RectF();
	protected final RectF mRect = new RectF();

	protected final Paint mBorderPaint = new Paint();
	protected final Paint mMaskPaint = new Paint();

	protected int mBorderColor = defaultBorderColor;
	protected float mBorderWidth = 0;
	protected int mMaskColor = defaultMaskColor;

	protected Bitmap mBitmap;

	protected float mDrawableRadius;
	protected float mBorderRadius;

	/**
	 * mReady stays false until init runs; setup calls that arrive earlier only set mSetupPending,
	 * and init replays them once with the current drawable.
	 */
	protected boolean mReady;
	protected boolean mSetupPending;
	protected boolean mNeedMask = false;

	private static final int VALUE_ZERO = 0;
	private static final int VALUE_ONE = 1;

	public CircleImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Attribute index 1 gives the border width in pixels. A nonzero dimension at index 2
		// overrides it with a hairline 0.5 px. Index 0 gives the colour, which defaults to opaque
		// black.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.w,defStyle, VALUE_ZERO);
		mBorderWidth = a.getDimensionPixelSize(VALUE_ONE, 0);
		if(a.getDimensionPixelSize(2, 0) != VALUE_ZERO){
			mBorderWidth = 0.5f;
		}
		mBorderColor = a.getColor(0, defaultBorderColor);
		a.recycle();
		// init ends by calling setBorder with resource values, so the width and colour read above
		// are replaced once construction finishes.
		init();
	}

	public CircleImageView(Context context)
	{
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	protected void init()
	{
		super.setScaleType(defaultScaleType);
		mReady = true;
		if (mSetupPending)
		{
			setup(getBitmapFromDrawable(getDrawable()));
			mSetupPending = false;
		}
		setBorder(PluginRely.getColor(R.color.eink_dark), PluginRely.getDimen(R.dimen.common_divider_height));
	}

	@Override
	public ScaleType getScaleType()
	{
		return defaultScaleType;
	}

	/**
	 * Only CENTER_CROP is accepted, and even then nothing is passed on to ImageView; init sets it
	 * through super directly.
	 */
	@Override
	public void setScaleType(ScaleType scaleType)
	{
		if (scaleType != defaultScaleType)
		{
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// When there is no drawable, or the circular copy is null or recycled, ImageView draws the
		// unclipped drawable; anything it throws is printed and swallowed.
		if (!drawImage(canvas))
		{
			try{
				super.onDraw(canvas);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
		// Border and mask are both centred on the view and use mBorderRadius, so the filled mask
		// covers the area inside the border stroke's centre line.
		if (mBorderWidth != 0 && shouldDrawBorder()){// 绘制边框
			canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, mBorderRadius,mBorderPaint);
		}
		if(mNeedMask){
			canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, mBorderRadius,mMaskPaint);
		}
		 
	}

	protected boolean drawImage(Canvas canvas)
	{
		if (getDrawable() == null)
		{
			return false;
		}
		if (isRecycled(mBitmap))
		{
			return false;
		}
		// The null source rect scales the whole clipped bitmap into mRect, which spans the full
		// view, so the circle is stretched to the view's proportions.
		canvas.drawBitmap(mBitmap, null, mRect, null);
		return true;
	}

	protected boolean isRecycled(Bitmap bitmap)
	{
		return bitmap == null || bitmap.isRecycled();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		setup(getBitmapFromDrawable(getDrawable()));
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		setup(bm);
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		setup(getBitmapFromDrawable(getDrawable()));
	}

	@Override
	public void setImageURI(Uri uri)
	{
		super.setImageURI(uri);
		setup(getBitmapFromDrawable(getDrawable()));
	}

	/**
	 * Returns null for a null drawable, a drawable without intrinsic size, or when allocation runs
	 * out of memory; a ColorDrawable is rendered into a single pixel.
	 */
	protected Bitmap getBitmapFromDrawable(Drawable drawable)
	{
		if (drawable == null)
		{
			return null;
		}

		if (drawable instanceof BitmapDrawable)
		{
			// The drawable's own bitmap is returned as is, without being drawn into a new one.
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try
		{
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable)
			{
				bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
			}
			else
			{
				// Drawables without an intrinsic size report -1, which makes createBitmap throw
				// the IllegalArgumentException caught below.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		}
		catch (OutOfMemoryError e) 
		{
			return null;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	protected void setup(Bitmap bitmap)
	{
		// The bitmap argument is dropped here; init later re-reads the current drawable.
		if (!mReady)
		{
			mSetupPending = true;
			return;
		}
		setMaskPaint();
		setBorderPaint();
		generateBorderRect();

		try
		{
			// A null bitmap throws here, and the catch then stores null in mBitmap, so drawImage
			// returns false and ImageView draws instead.
			mBitmapHeight = bitmap.getHeight();
			mBitmapWidth = bitmap.getWidth();

			if (mBitmap != null && !mBitmap.isRecycled())
			{
				// The previous circular copy is released before it is replaced.
				mBitmap.recycle();
			}
			mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Canvas canvas = new Canvas(mBitmap);
			// An opaque circle with a diameter equal to the shorter side, centred: a 100x60 bitmap
			// gets centre (50, 30) and radius 30. SRC_IN then keeps source pixels only where this
			// circle was drawn.
			canvas.drawCircle(mBitmapWidth / 2, mBitmapHeight / 2, Math.min(mBitmapWidth, mBitmapHeight) / 2, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, null, new RectF(0, 0, mBitmapWidth, mBitmapHeight), paint);
			generateImageRect();
		}
		catch (Throwable e)
		{
			// On failure the source bitmap is used unclipped, stretched to the view bounds.
			generateImageRect();
			mBitmap = bitmap;
		}

		ViewCompat.postInvalidateOnAnimation(CircleImageView.this);// 启动UI线程绘图
	}

	protected void setBorderPaint()
	{
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	protected void setMaskPaint(){
		mBorderPaint.setStyle(Paint.Style.FILL);
		mMaskPaint.setAntiAlias(true);
		mMaskPaint.setColor(mMaskColor);
	}
	
	protected void generateImageRect()
	{
		mRect.set(0, 0, getWidth(), getHeight());
	}

	protected void generateBorderRect()
	{
		mBorderRect.set(0, 0, getWidth(), getHeight());
		// The radius keeps half the stroke width inside the view. For example, a 100x80 view with
		// a 2 px border gives min(39, 49) = 39, so the stroke's outer edge reaches 40, which is
		// half the height.
		mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f);
		// mDrawableRect and mDrawableRadius describe the area inside the border; getRadius returns
		// this radius.
		mDrawableRect.set(mBorderWidth, mBorderWidth, mBorderRect.width() - mBorderWidth, mBorderRect.height() - mBorderWidth);
		mDrawableRadius = Math.min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f);
	}

	public float getRadius(){
		return mDrawableRadius;
	}
	
	/**
	 * This updates the paint immediately but not the geometry: mBorderRadius is only recomputed by
	 * the next setup, which runs on a size or image change.
	 */
	public void setBorder(int mBorderColor, float mBorderWidth)
	{
		this.mBorderWidth = mBorderWidth;
		this.mBorderColor = mBorderColor;
		mBorderPaint.setColor(this.mBorderColor);
		mBorderPaint.setStrokeWidth(this.mBorderWidth);
		invalidate();
	}
	
	@VersionCode(11100)
	public void setNeedMask(boolean flag){
		mNeedMask = flag;
	}
	
	/**
	 * Hook for subclasses; returning false suppresses the border whatever mBorderWidth is.
	 */
	protected boolean shouldDrawBorder()
	{
		return true;
	}
}
