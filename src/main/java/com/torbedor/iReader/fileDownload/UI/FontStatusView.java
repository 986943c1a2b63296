/*
 * Draws the right-aligned status area of a font list row on top of the normal TextView drawing.
 * setState records the state code, progress, in-use flag and size label, and picks the label from
 * a table of texts keyed by state code; draw then chooses one of three layouts from those fields.
 * In-use rows show only a check icon, states 6, 7 and 0 show the state text with the size label to
 * its left, and any state other than 4 shows a download percentage. Night mode from the general
 * config decides the colours on each draw.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BM;

/**
 * 字体下载状态控件
 */
public class FontStatusView extends TextView {
	/** 免费下载 */
	public final static int STATE_FREE_DOWNLOAD = 10000;

	/**
	 * Changed only by setStateColor and by setState for state 6; every other state keeps the
	 * previous value.
	 */
	private int stateColor;
	private String stateText;
	private TextPaint textPaint;
	private Paint strokePaint;
	private boolean using;
	private double progress;
	private int state;
	/**
	 * Filled in init with fixed entries and extendable through setStateText; setState reads from
	 * it.
	 */
	private SparseArray<String> stateTexts;
	private Bitmap checkIcon;
	/**
	 * Drawn only in the state 6, 7 and 0 layout, to the left of the state text.
	 */
	private String sizeText = "7.5M";
	private boolean pressed;
	private String percentLabel;
	private int rightPadding;
	private Paint iconPaint;
	public FontStatusView(Context context) {
		super(context);

		init();
	}

	public FontStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public FontStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	/**
	 * All drawing helpers are built once here, so draw allocates nothing except the percent
	 * string.
	 */
	private void init() {
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(3.0F);

		Context context = getContext();
		stateTexts = new SparseArray<>();
		stateTexts.put(4, context.getString(R.string.skin_list_use));
		stateTexts.put(2, context.getString(R.string.skin_list_resume));
		stateTexts.put(1, context.getString(R.string.skin_list_pause));
		stateTexts.put(6, context.getString(R.string.plugin_installed));
		stateTexts.put(7, context.getString(R.string.plugin_Update));
		stateTexts.put(5, context.getString(R.string.plugin_install));

		stateTexts.put(STATE_FREE_DOWNLOAD, context.getString(R.string.skin_list_free_download));

		Drawable checkIconDrawable = PluginRely.getDrawable(R.drawable.ic_checked);
		// The check icon is rasterised at CONSTANT.DP_24 square and tinted with the primary ink
		// colour; in night mode iconPaint recolours it with nightColorAccent through SRC_IN.
		checkIconDrawable.setBounds(0, 0, CONSTANT.DP_24, CONSTANT.DP_24);
		DrawableCompat.setTint(checkIconDrawable, APP.getResources().getColor(R.color.common_ink_text_primary));
		checkIcon = BM.drawableToBitmap(checkIconDrawable);

		percentLabel = getResources().getString(R.string.download_percent);

		rightPadding = CONSTANT.DP_16;

		iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(),R.color.nightColorAccent), PorterDuff.Mode.SRC_IN));

	}

	/**
	 * Replaces or adds the label for a state; it takes effect on the next setState call, not
	 * immediately.
	 */
	public void setStateText(int state, String text) {
		stateTexts.put(state, text);
	}

	public void setState(int state, double progress, boolean using, String sizeText) {
		this.sizeText = sizeText;
		this.using = using;
		Context context = getContext();
		Resources res = context.getResources();
		// Case 6 sets the grey colour and then falls through to the shared lookup; any unknown
		// state, including 0, uses the free-download label.
		switch (state) {
			case 6:
				stateColor = res.getColor(R.color.color_common_text_secondary);
			case 4:
			case 1:
			case 2:
			case 5:
			case 7:
				stateText = stateTexts.get(state);
				break;
			default:
				stateText = stateTexts.get(STATE_FREE_DOWNLOAD);
		}
		// The in-use label overrides whatever label the state picked.
		if(using) {
			stateText = context.getString(R.string.skin_list_useing);
		}
		this.state = state;
		this.progress = progress;
		setGravity(Gravity.CENTER);
		setTextColor(stateColor);
		invalidate();
	}

	public void setStateColor(int stateColor) {
		this.stateColor = stateColor;
	}

	/**
	 * The text size is copied from the view's own paint on each draw, so changes to the view's
	 * text size also apply to the extra labels.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		TextPaint textPaint3 = getPaint();
		canvas.getClipBounds();
		textPaint.setTextSize(textPaint3.getTextSize());
		strokePaint.setStyle(Paint.Style.STROKE);

		if(using){
			// Right-aligned and vertically centred: with a width of 300, an icon of 72 and a
			// padding of 48 the icon starts at x 180.
			int x = getWidth() - checkIcon.getWidth() - rightPadding;
			int y = (getHeight() - checkIcon.getHeight()) / 2;

			if(ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()){
				canvas.drawBitmap(checkIcon, x, y, iconPaint);
			} else {
				canvas.drawBitmap(checkIcon, x, y, null);
			}

			// An in-use row draws nothing else, whatever its state.
			return;
		}

		if(state == 6 || state == 7 || state == 0) {

			int color, disableColor,offsetX,offsetY,width;
			if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
				color = ContextCompat.getColor(getContext(), R.color.nightColorTextAccent);
				disableColor = ContextCompat.getColor(getContext(), R.color.nightColorTextLightMinorDisable);
			} else {
				color = ContextCompat.getColor(getContext(), R.color.color_common_accent);
				disableColor = ContextCompat.getColor(getContext(), R.color.colorTextLightMinorDisable);
			}
			textPaint.setColor(color);

			width = (int) textPaint.measureText(stateText);
			// The baseline is half the free height plus the text height: with a height of 100 and
			// a text height of 38 it is 31 + 38 = 69.
			offsetX = getWidth() - width - rightPadding;
			int textHeight = getTextHeight();
			offsetY = (getHeight() - textHeight)/2 + textHeight;
			canvas.drawText(stateText, offsetX, offsetY, textPaint);

			textPaint.setColor(disableColor);
			width = (int) textPaint.measureText(sizeText);
			// The size label ends CONSTANT.DP_12 to the left of the state text.
			offsetX = offsetX - width - CONSTANT.DP_12;
			canvas.drawText(sizeText, offsetX, offsetY, textPaint);
		} else if (state != 4) {
			strokePaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorTextLightMinorDisable));
			// The percentage is truncated: a progress of 0.456 shows percentLabel followed by
			// "45%".
			int percent = (int) (progress * 100);
			String text = percentLabel +  percent+"%";
			int width = (int) textPaint.measureText(text);
			int offsetX = getWidth() - width - rightPadding;
			int textHeight = getTextHeight();
			int offsetY = (getHeight() - textHeight)/2 + textHeight;
			canvas.drawText(text, offsetX, offsetY, textPaint);
		}
	}

	/**
	 * Ascent is negative, so descent minus ascent is the full height: an ascent of -30 and a
	 * descent of 8 give 38.
	 */
	private int getTextHeight() {
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		return (int) (metrics.descent-metrics.ascent);
	}
}
