/*
 * A pill-shaped download button that draws its own border, label, progress fill and in-use icon.
 * setState must be called before the first draw, because every drawing step reads the label it
 * sets. draw runs applyPaint first to reset the shared paint, then draws the progress fill, the
 * border, the text, the icon and, while pressed, a dark overlay. The progress fill and a white
 * second pass of the text are both cut at the same progress width, so text over the filled part
 * turns white.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

/**
 * 下载状态控件
 */
public class UIDownloadRoundTextView extends TextView {
	/** 免费下载 */
	public final static int STATE_FREE_DOWNLOAD = 10000;
	
	/**
	 * Computed once for the class from the application context: a 1dp stroke and an 8dp gap
	 * between the icon and the label.
	 */
	private static int strokeWidth = Util.dipToPixel(APP.getAppContext(), 1);
	private static int iconPadding = Util.dipToPixel(APP.getAppContext(), 8);
	
	private int color;
	private String text;
	private TextPaint textPaint;
	private Paint paint;
	private boolean using;
	private double progress;
	private Rect clipBounds;
	private float textX;
	private int state;
	private Rect textBounds = new Rect();
	private RectF rect = new RectF();
	private SparseArray<String> stateTexts;
	
	private Bitmap icon;
	private boolean pressed;
	
	public UIDownloadRoundTextView(Context context) {
		super(context);

		init();
	}

	public UIDownloadRoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public UIDownloadRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	private void init() {
		// The view renders in a software layer; drawProgress relies on saveLayer and a PorterDuff
		// transfer mode.
		setLayerType(LAYER_TYPE_SOFTWARE, null);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		
		rect = new RectF();
		textBounds = new Rect();

		icon = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.using);

		Context context = getContext();
		stateTexts = new SparseArray<>();
		stateTexts.put(4, context.getString(R.string.skin_list_use));
		stateTexts.put(2, context.getString(R.string.theme_list_resume));
		stateTexts.put(1, context.getString(R.string.skin_list_pause));
		stateTexts.put(6, context.getString(R.string.plugin_installed));
		stateTexts.put(7, context.getString(R.string.plugin_Update));
		stateTexts.put(5, context.getString(R.string.plugin_install));
		stateTexts.put(STATE_FREE_DOWNLOAD, context.getString(R.string.skin_download_now));
	}

	public void setStateText(int state, String text) {
		stateTexts.put(state, text);
	}

	/**
	 *
	 * @param state 状态
	 * @param progress 进度
	 * @param string 下载中状态显示的文字
	 */
	public void setState(int state, double progress, String string,boolean using) {
		this.using = using;
		Context context = getContext();
		Resources res = context.getResources();
		color = res.getColor(R.color.color_theme_download_state);
		// States 4, 2 and 1 all store the given string under key 1 before falling through, so
		// state 1 always shows the latest string; unknown states, including 0, show the
		// free-download label.
		switch (state) {
			case 6:
				color = res.getColor(R.color.color_theme_download_state);
			case 4:
			case 2:
			case 1:
				stateTexts.put(1, string);
			case 5:
			case 7:
				text = stateTexts.get(state);
				break;
			default:
				text = stateTexts.get(STATE_FREE_DOWNLOAD);
				color = res.getColor(R.color.color_theme_download_state);
		}
		// The in-use label replaces the state label only at progress 0 or 1, so a download in
		// progress keeps its own label.
		if(using) {
			if(progress == 0 || progress == 1) {
				text = context.getString(R.string.skin_list_useing);
				color = res.getColor(R.color.color_theme_download_state);
			}
		}
		this.state = state;
		this.progress = progress;

		setGravity(Gravity.CENTER);
		setPadding(1, 1, 1, 1);
		// An empty label skips the redraw.
		if(!TextUtils.isEmpty(text)) {
			invalidate();
		}
	}

	public void setStateColor(int stateColor) {
		this.color = stateColor;
	}

	/**
	 * applyPaint must run first, because the pressed overlay leaves the shared paint with a
	 * translucent fill that would otherwise carry into the next frame.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		applyPaint(canvas);
		
		drawProgress(canvas);
		drawBorder(canvas);
		drawText(canvas);
		drawIcon(canvas);
		
		// A 30-alpha black fill over the pill while pressed, skipped for the in-use label.
		if (pressed) {
			if(!text.equals(APP.getString(R.string.skin_list_useing))){
				paint.setARGB(30, 0, 0, 0);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRoundRect(rect, rect.height()/2, rect.height()/2, paint);
			}
		}
	}

	private void applyPaint(Canvas canvas) {
		TextPaint textPaint3 = getPaint();
		
		clipBounds = canvas.getClipBounds();
		
		textPaint.setTextSize(textPaint3.getTextSize());
		
		paint.setColor(color);
		// Only the in-use label in state 4 gets a solid fill with white text; everything else is
		// an outline with text in the state colour.
		if (text.equals(APP.getString(R.string.skin_list_useing)) && state == 4){
			paint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.WHITE);
			setTextColor(Color.WHITE);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			textPaint.setColor(color);
			setTextColor(color);
		}
	}
	
	/**
	 * The radius is half the height, which makes a pill; a 0,0,200,60 clip with a stroke of 3
	 * gives the rect 1,1,197,57 and a radius of 28.
	 */
	private void drawBorder(Canvas canvas) {
		canvas.save();
		rect.set(clipBounds.left+strokeWidth/2, clipBounds.top+strokeWidth/2, clipBounds.right-strokeWidth, clipBounds.bottom-strokeWidth);
		
		canvas.drawRoundRect(rect, rect.height()/2, rect.height()/2, paint);
		canvas.restore();
	}
	
	/**
	 * Places the icon left of the centred label: with textX 114, a label width of 60, a padding of
	 * 8 and an icon of 20, it starts at x 56.
	 */
	private void drawIcon(Canvas canvas) {
		if(text.equals(APP.getString(R.string.skin_list_useing))) {
			canvas.drawBitmap(icon, textX - (textPaint.measureText(text) / 2 + iconPadding) - icon.getWidth(), clipBounds.centerY() - icon.getHeight() / 2,
					paint);
		}
	}
	
	/**
	 * Skipped for the free-download, 4, 6, 7 and 0 states, at zero progress, and when the label is
	 * empty.
	 */
	private void drawProgress(Canvas canvas) {
		Paint.Style style = paint.getStyle();
		if (state == STATE_FREE_DOWNLOAD || state == 4 ||  progress == 0 ||
				TextUtils.isEmpty(text) || state == 6 || state == 7 ||
				state == 0) {
			return;
		}
		
		// Fill width is proportional: a left of 0, a width of 200 and a progress of 0.25 give a
		// right edge of 50.
		int right = (int) (clipBounds.left + clipBounds.width() * progress);

		// Inside an offscreen layer, the pill is painted first and the SRC_IN rectangle keeps only
		// the part inside it, so the fill follows the rounded ends.
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(APP.getResources().getColor(R.color.color_dark_text_primary));
		canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setColor(color);
		canvas.drawRect(clipBounds.left, clipBounds.top, right, clipBounds.bottom, paint);
		// The transfer mode and style are restored, so the later border and overlay draw normally.
		paint.setXfermode(null);
		paint.setStyle(style);
		canvas.restoreToCount(saveCount);
	}
	
	private void drawText(Canvas canvas) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Centres the font box vertically: a 0 to 60 clip with a top of -25 and a bottom of 7
		// gives a baseline of 30 - 16 + 25 = 39.
		float textY = clipBounds.top + (clipBounds.bottom - clipBounds.top) / 2  - (fm.bottom - fm.top) / 2 - fm.top;

		// With the icon, the label shifts right by half the icon plus the padding, so icon and
		// label together stay centred: a centre of 100, an icon of 20 and a padding of 8 give 114.
		textX = text.equals(APP.getString(R.string.skin_list_useing)) ? clipBounds.centerX() + (icon.getWidth() + iconPadding) / 2 : clipBounds.centerX();
		canvas.drawText(text, textX, textY, textPaint);
		
		int textColor = textPaint.getColor();

		if (state == STATE_FREE_DOWNLOAD || state == 4 || progress == 0 ||
				TextUtils.isEmpty(text) || state == 6 || state == 7 ||
				state == 0) {
			return;
		}

		// The same progress edge as drawProgress; the label is drawn again in white, clipped to
		// the filled width.
		int right = (int) (clipBounds.left + clipBounds.width() * progress);

		canvas.save();
		canvas.clipRect(clipBounds.left, clipBounds.top, right, clipBounds.bottom);
		textPaint.setColor(Color.WHITE);
		canvas.drawText(text, textX, textY, textPaint);
		
		// The saved colour is restored so the next frame starts from the colour applyPaint sets.
		textPaint.setColor(textColor);
		canvas.restore();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);

		this.pressed = pressed;

		postInvalidate();
	}

}
