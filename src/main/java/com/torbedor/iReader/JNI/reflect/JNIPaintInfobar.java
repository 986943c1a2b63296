/*
 * Draws the reader's header and footer info bars onto a page canvas: the chapter name at the top,
 * and at the bottom the page position or read percentage, the clock, the battery and an idea-count
 * badge. drawToCanvas checks bit flags to pick which bars to draw. When asked, it wipes each bar's
 * rectangle to transparent and refills it with the page color. It then translates the canvas to
 * the bar's top, so the helpers draw in bar-relative coordinates. StringInfoDrawable aligns and
 * truncates single-line text, and BatteryDrawable draws a percentage or a shell icon using the
 * outer text paint and its cached metrics. Paints and rectangles are fields reused by every call.
 */
package com.torbedor.iReader.JNI.reflect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.Time;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.graphics.IJNIPaintInfoBar;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BuildFlags;

import java.text.DecimalFormat;

public class JNIPaintInfobar implements IJNIPaintInfoBar {
	private static final int STROKE_WIDTH = PluginRely.getDimen(R.dimen.common_divider_height);
	private static final int UNIT = CONSTANT.DP_1;
	public static float mColorLightPercent;
	private static final int NOTE_RADIUS = CONSTANT.DP_4;
	/**
	 * Idea counts above this value are shown as "99+" in the bottom badge.
	 */
	public static final int MAX_IDEA_COUNT = 99;
	/**
	 * Pixel width of the idea badge, which is centered horizontally in the bottom bar.
	 */
	public static final int BOTTOM_IDEA_MAX_WIDTH = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
	public static final int BATTARY_TIME_MARGIN = CONSTANT.DP_4;

	private static final int COLOR_WHITE = PluginRely.getColor(R.color.white);
	private static final int COLOR_EINK_DARK = PluginRely.getColor(R.color.eink_dark);
	private static final int COLOR_EINK_LIGHT = PluginRely.getColor(R.color.eink_light);
	/**
	 * Each constant's ordinal is its bit position in infoBar.mShowBarFlag: TOP tests value 1 and
	 * BOTTOM tests value 2.
	 */
	enum FLAG_SHOW_INFOBAR {
		FLAG_SHOW_INFOBAR_TOP,
		FLAG_SHOW_INFOBAR_BOTTOM;

		FLAG_SHOW_INFOBAR() {
		}
	}

	private final static int FOOTER_HEIGHT = PluginRely.getDimen(R.dimen.dp_64);

	/**
	 * Used as the layout height for every bottom-bar row (status, clock, battery, badge), whatever
	 * the bar's real height is.
	 */
	public final static int IDEA_HEIGHT = PluginRely.getDimen(R.dimen.dp_24);
	protected Time mTime = new Time();
	protected String mChapName, mBookName;
	protected BatteryDrawable mBatteryDrawable = new BatteryDrawable();
	protected StringInfoDrawable mStringInfoDrawable = new StringInfoDrawable();
	private Paint.FontMetricsInt mMeasureSizeContainer = new Paint.FontMetricsInt();
	/**
	 * Formats the read percentage with exactly two decimals, so 5 becomes "5.00".
	 */
	protected DecimalFormat mFormater = new DecimalFormat("0.00");
	protected Paint mClearPaint = new Paint();
	protected Paint mIdeaTextPaint;
	protected Paint mIdeaBgPaint;
	protected Paint mTextPaint;
	protected Paint mBatteryPaint;
	/**
	 * Font bottom below the baseline and full line height of mTextPaint; battery number mode uses
	 * them to place its baseline.
	 */
	protected float mTextFixH;
	protected float mTextH;

	protected Rect mTempRect;

	/**
	 * True selects "page/count" text in the footer; false selects a percentage.
	 */
	protected boolean mShowPositionByPage;

	private RectF mRectIdea;

	public JNIPaintInfobar() {

		mIdeaTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIdeaTextPaint.setTextSize(CONSTANT.DP_14);
		mIdeaBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIdeaBgPaint.setTextSize(CONSTANT.DP_14);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(CONSTANT.DP_12);
		mBatteryPaint = new Paint();
		// Metrics are captured once at the 12dp size, so they no longer match if mTextPaint's size
		// changes later.
		Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
		mTextFixH = fm.bottom;
		mTextH = fm.bottom - fm.top;

		mTempRect = new Rect();

		mShowPositionByPage = true;

		// The battery display mode is read from config only here, at construction.
		mBatteryDrawable.setBatteryShowType(ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber ? BatteryDrawable.SHOWTYPE_NUMBER : BatteryDrawable.SHOWTYPE_ICON);
		
		mRectIdea = new RectF();
	}

	@Override
	public void drawToCanvas(JNIInformation info, Canvas canvas, JNIInformationbarArea infoBar, boolean clean) {
		// 章节名做繁简处理
		if(ConfigMgr.getInstance().getReadConfig().mLanguage){
			mChapName = core.convertStrFanJian(info.mChapName, 1);
			mBookName = core.convertStrFanJian(info.mBookName, 1);
		}
		else {
			mChapName = info.mChapName;
			mBookName = info.mBookName;
		}
		// Puts the alpha byte back together with the low 24 RGB bits, which gives the value of
		// mPageColor. Zero (transparent black) skips the background refill below.
		int backColor = ((info.mPageColor >> 24) << 24) | (info.mPageColor & 0x00ffffff);
		// Chapter and book names are already updated above, even when this early return skips
		// drawing.
		if(info.mPageIndex == -3)//img
			return;
		if (canvas == null)
			return;

		if ((infoBar.mShowBarFlag & (1 << FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_TOP.ordinal())) > 0) {
			int left;
			int top;
			int right;
			int width;
			int height;
			left = (int) info.mTopInfoRect.left;
			top = (int) info.mTopInfoRect.top;
			right = (int) info.mTopInfoRect.right;
			width = (int) info.mTopInfoRect.width();
			height = (int) info.mTopInfoRect.height();
			// CLEAR mode erases the bar's pixels to transparent. The xfermode is then reset so
			// later text draws normally, and the page color is painted back only if it is nonzero.
			if (clean) {
				mTempRect.set(left, top, right, top + height);
				mTextPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
				canvas.drawRect(mTempRect, mTextPaint);
				mTextPaint.setXfermode(null);
				if(backColor != 0) {
					mClearPaint.setColor(backColor);
					canvas.drawRect(mTempRect, mClearPaint);
				}
			}
			// 左上角信息 章节名
			String chapterName = mChapName;
			// Translating by the bar's top makes y = 0 the bar's top edge for the helpers; restore
			// undoes it.
			canvas.save();
			canvas.translate(0, top);
			int corr_left = left, corr_width = width;
			if(BuildFlags.isNotchScreen) {
				corr_left = Math.max(BuildFlags.notchSafeMargin, left);
			}

			// With a notch, a hidden system bar, and portrait or the upper multi-window pane, the
			// title must end before the notch. For example, width 1080, notch 300 and corr_left 60
			// give (1080-300)/2-60 = 330. Otherwise it gets 4/5 of the width, so 1080 gives 864.
			if(BuildFlags.isNotchScreen && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar &&
					(APP.isScreenPortrait || (APP.isInMultiWindowMode && !APP.isInMultiWindowBottom))) {
				corr_width = (width - BuildFlags.getNotchWidth())/2 - corr_left;
			} else {
				corr_width = width * 4 / 5;
			}

			mTextPaint.setColor(COLOR_EINK_LIGHT);
			// drawInfo treats any vertical align other than LEFT or CENTER as bottom, so RIGHT
			// bottom-aligns the chapter name in the bar.
			mStringInfoDrawable.drawInfo(canvas, mTextPaint, corr_left, corr_width, height, chapterName, Align.LEFT, Align.RIGHT);
			canvas.restore();
		}

		if ((infoBar.mShowBarFlag & (1 << FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_BOTTOM.ordinal())) > 0) {
			int left;
			int top;
			int right;
			int width;
			int height;
			left = (int) info.mBottomInfoRect.left;
			top = (int) info.mBottomInfoRect.top;
			right = (int) info.mBottomInfoRect.right;
			width = (int) info.mBottomInfoRect.width();
			height = (int) info.mBottomInfoRect.height();
			if (clean) {
				mTempRect.set(left, top, right, top + height);
				mTextPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
				canvas.drawRect(mTempRect, mTextPaint);
				mTextPaint.setXfermode(null);
				if(backColor != 0) {
					mClearPaint.setColor(backColor);
					canvas.drawRect(mTempRect, mClearPaint);
				}
			}

			int corr_left;
			canvas.save();
			canvas.translate(0, top);
			corr_left = left;

			String status = "";
			if (mShowPositionByPage) {
				// Page index -1 shows the paging string, -2 shows nothing, and any other value
				// shows "index/count".
				if (info.mPageIndex == -1)
					status = APP.getString(R.string.paging);
				else if (info.mPageIndex == -2)
					status = "";
				else
					status = info.mPageIndex + "/" + info.mPageCount;
			} else {
				// Truncates rather than rounds: 0.123459 gives floor(1234.59)/100 = 12.34, shown
				// as "12.34%".
				double percent = Math.floor(info.mReadPercent * 10000.0f) / 100;
				status = mFormater.format(percent) + "%";
			}

			mTextPaint.getFontMetricsInt(mMeasureSizeContainer);

			int corr_right = right;
			// On notch screens the status text's right anchor moves left by the safe margin.
			if(BuildFlags.isNotchScreen) {
				corr_right = Math.min(corr_right - BuildFlags.notchSafeMargin, right);
			}

			mTextPaint.setColor(COLOR_EINK_LIGHT);
			// Right-aligned so the status text ends at corr_right; it is limited to a quarter of
			// the bar width.
			mStringInfoDrawable.drawInfo(canvas, mTextPaint, corr_right, width / 4, IDEA_HEIGHT, status, Align.RIGHT, Align.CENTER);

			if(BuildFlags.isNotchScreen) {
				corr_left = Math.max(BuildFlags.notchSafeMargin, left);
			}
			// The clock starts after the battery's measured width plus a margin, so the battery
			// sits at corr_left and the clock follows it.
			int corr_left1 = corr_left + mBatteryDrawable.getBatteryWidth() + BATTARY_TIME_MARGIN;
			mStringInfoDrawable.drawInfo(canvas, mTextPaint, corr_left1, width / 4, IDEA_HEIGHT, getTimeStringNow(), Align.LEFT, Align.CENTER);
			mBatteryPaint.setColor(COLOR_EINK_LIGHT);
			mBatteryDrawable.drawBattery(canvas, mBatteryPaint, corr_left, IDEA_HEIGHT, info.mPowerPercent, Align.LEFT, Align.CENTER);


			int ideaCount = 0;
			// A null count parses as "0". A non-numeric count throws, is ignored, and leaves 0, so
			// no badge is drawn.
			try {
				ideaCount = Integer.parseInt(info.mIdeaCount == null? "0" : info.mIdeaCount);
			} catch (Exception e) {
			}
			if (ideaCount > 0) {
				int cx, cy;
				cx = (right + left) / 2;
				cy = 0;
				// Centers the badge, e.g. left 0, right 1080, badge 200 give rectLeft 440 and
				// rectRight 640.
				float rectLeft = (right + left - BOTTOM_IDEA_MAX_WIDTH) / 2;
				float rectRight = rectLeft + BOTTOM_IDEA_MAX_WIDTH * 3 / 3;
				mIdeaTextPaint.setColor(COLOR_EINK_DARK);
				float rectHeight = Math.min(height, IDEA_HEIGHT);
				int radius = UNIT;

			{
				// The badge occupies y 0 to IDEA_HEIGHT in translated coordinates, i.e. the top of
				// the bottom bar.
				mRectIdea.set(rectLeft, cy, rectRight, cy + IDEA_HEIGHT);

				// A white fill is painted first and a dark outline second, both on the same
				// rounded rect, so the border stays on top.
				mIdeaBgPaint.setColor(COLOR_WHITE);
				mIdeaBgPaint.setStyle(Style.FILL);
				mIdeaBgPaint.setStrokeWidth(STROKE_WIDTH);
				canvas.drawRoundRect(mRectIdea, NOTE_RADIUS, NOTE_RADIUS, mIdeaBgPaint);

				mIdeaBgPaint.setColor(COLOR_EINK_DARK);
				mIdeaBgPaint.setStyle(Style.STROKE);
				mIdeaBgPaint.setStrokeWidth(STROKE_WIDTH);
				canvas.drawRoundRect(mRectIdea, NOTE_RADIUS, NOTE_RADIUS, mIdeaBgPaint);
			}
				String ideaCountStr = ideaCount > MAX_IDEA_COUNT ? "99+" : String.valueOf(ideaCount);

				// Badge text is centered on cx within the badge width, using the count template
				// string.
				mStringInfoDrawable.drawInfo(canvas, mIdeaTextPaint, cx, BOTTOM_IDEA_MAX_WIDTH, IDEA_HEIGHT, String.format(APP.getString(R.string.txt_bottom_idea_count), ideaCountStr), Align.CENTER,
						Align.CENTER);

			}
			canvas.restore();
		}

	}

	public class StringInfoDrawable {
		Paint.FontMetricsInt metricsInt = new Paint.FontMetricsInt();
		Rect mRect = new Rect();

		/**
		 * x is the anchor for halign, which is applied through the paint's text align. The
		 * baseline is the aligned top plus the ascent height (rectH minus descent). For example,
		 * height 24, rectH 16 and descent 4 with CENTER give 4 + 12 = 16.
		 */
		public void drawInfo(Canvas canvas, Paint paint, int x, int width, int height, String status, Align halign, Align valign) {
			if (status == null)
				return;

			float left = x;
			paint.setTextAlign(halign);
			paint.getTextBounds(status, 0, status.length(), mRect);
			paint.getFontMetricsInt(metricsInt);
			float fixH = metricsInt.descent;
			float rectH = metricsInt.descent - metricsInt.ascent;
			float corr_top;
			if (valign == Align.LEFT)
				corr_top = 0;
			else {
				if (valign == Align.CENTER)
					corr_top = (height - rectH) / 2;
				else
					corr_top = height - rectH;
			}
			corr_top += rectH - fixH;

			final float floats[] = new float[status.length()];
			paint.getTextWidths(status, floats);
			// 文字超出宽度时截断并加省略号
			if(mRect.width() > width) {
				int size = 0;
				int w = 0;
				for(size = 0; size < floats.length; ++size) {
					w += floats[size];
					if(w >= width) {
						break;
					}
				}
				if(--size < 0) {
					status = "...";
				} else {
					status = status.substring(0, size) + "...";
				}
			}

			canvas.drawText(status, left, corr_top, paint);
		}
	}

	public class BatteryDrawable {
		/**
		 * Dimension fields are filled by calcBatteryInfo. mBatteryLeft also keeps the last
		 * computed left edge between draws.
		 */
		int mBatteryLeft, mBatteryTop, mBatteryShellWidth, mBatteryShellHeight, //
				mBatteryPerWidth, mBatteryPerHeight, mBatteryHeadWidth,  //
				mBatteryHeadHeight, mBatteryPaddingSP, mBatteryMarginLeft, mBatteryShowType;

		public final static int SHOWTYPE_ICON = 1;
		public final static int SHOWTYPE_NUMBER = 2;

		public final int BATTERY_SHELL_WIDTH = CONSTANT.DP_14;
		public final int BATTERY_SHELL_HEIGHT = CONSTANT.DP_8;
		public final int BATTERY_PER_WIDTH = CONSTANT.DP_10;
		public final int BATTERY_PER_HEIGHT = CONSTANT.DP_4;
		public final int BATTERY_HEAD_WIDTH = CONSTANT.DP_1;
		public final int BATTERY_HEAD_HEIGHT = CONSTANT.DP_2;
		public final int BATTERY_PADDING_SP = CONSTANT.DP_1;
		public final int BATTERY_MARGIN_LEFT = CONSTANT.DP_3;


		Rect mRect = new Rect();

		public BatteryDrawable() {
			calcBatteryInfo(APP.getAppContext());
		}

		@SuppressLint("DefaultLocale")
		public void drawBattery(Canvas canvas, Paint paint, int x, int height, float power, Align halign, Align valign) {
			paint.setTextAlign(Align.LEFT);
			if(mBatteryShowType == SHOWTYPE_NUMBER) {
				mTextPaint.setTextAlign(halign);

				float corr_top;
				if (valign == Align.LEFT)
					corr_top = mTextH - mTextFixH;
				else {
					if (valign == Align.CENTER)
						corr_top = (height - mTextH) / 2 + mTextH - mTextFixH;
					else
						corr_top = height - mTextH + mTextH - mTextFixH;
				}
				canvas.drawText(String.format(" | %d%%", (int)(100 * power)), x, corr_top, mTextPaint);
			} else {
				canvas.save();
				int corr_top;
				// CENTER and bottom alignment clamp the top to 0 when the shell is taller than the
				// row.
				if (valign == Align.LEFT)
					corr_top = (int) mTextFixH;
				else if (valign == Align.CENTER)
					corr_top = ((height - mBatteryShellHeight) / 2 < 0 ? 0 : (height - mBatteryShellHeight) / 2);
				else
					corr_top = (height - mBatteryShellHeight) < 0 ? 0 : height - mBatteryShellHeight;

				canvas.translate(0, corr_top);

				//计算电池内部百分比占shell的值
				paint.setStyle(Style.STROKE);
				// LEFT starts the shell after the left margin, and RIGHT makes the shell plus head
				// end at x. Any other align reuses mBatteryLeft from the previous call.
				if (halign == Align.LEFT)
					mBatteryLeft = x + mBatteryMarginLeft;
				else if (halign == Align.RIGHT)
					mBatteryLeft = x - mBatteryShellWidth - mBatteryHeadWidth;

				corr_top = 0;
				mRect.set(mBatteryLeft, corr_top, mBatteryLeft + mBatteryShellWidth, corr_top + mBatteryShellHeight);
				canvas.drawRect(mRect, paint);
				// Right edge of the level fill. For example, left 10, shell 28px and power 0.5
				// give 10+28-1-0.5*24 = 25; power 1 gives 37 and power 0 gives 13, with the fill
				// starting at 12.
				int per_width =
						(int) (mBatteryLeft + mBatteryShellWidth - 1 - (1 - power) * (mBatteryShellWidth - 4));
				paint.setStyle(Style.FILL);
				mRect.set(mBatteryLeft + 2, corr_top + 2, per_width, corr_top + mBatteryShellHeight - 1);
				canvas.drawRect(mRect, paint);
				// The head sits one pixel right of the shell and is vertically centered on it,
				// clamped at 0.
				int head_left = mBatteryLeft + mBatteryShellWidth + 1;
				int head_right = head_left + mBatteryHeadWidth;
				int head_top = (mBatteryShellHeight - mBatteryHeadHeight) / 2 < 0 ? 0 : (mBatteryShellHeight - mBatteryHeadHeight) / 2;
				int head_bottom = head_top + mBatteryHeadHeight;
				paint.setStyle(Style.FILL_AND_STROKE);
				mRect.set(head_left, head_top, head_right, head_bottom);
				canvas.drawRect(mRect, paint);

				canvas.restore();
			}
		}

		private void calcBatteryInfo(Context context) {

			mBatteryShellWidth = BATTERY_SHELL_WIDTH;
			mBatteryShellHeight = BATTERY_SHELL_HEIGHT;
			mBatteryPerWidth = BATTERY_PER_WIDTH;
			mBatteryPerHeight = BATTERY_PER_HEIGHT;
			mBatteryHeadWidth = BATTERY_HEAD_WIDTH;
			mBatteryHeadHeight = BATTERY_HEAD_HEIGHT;
			mBatteryPaddingSP = BATTERY_PADDING_SP;
			mBatteryMarginLeft = BATTERY_MARGIN_LEFT;
		}

		/**
		 * Must match what drawBattery occupies, because drawToCanvas offsets the clock by this
		 * width. Number mode measures the widest text, " | 100%".
		 */
		public int getBatteryWidth() {
			if(mBatteryShowType == SHOWTYPE_NUMBER) {
				return (int)mTextPaint.measureText(" | 100%");
			} else {
				return mBatteryShellWidth + mBatteryHeadWidth + mBatteryMarginLeft;
			}
		}

		public void setBatteryShowType(int batteryShowType) {
			this.mBatteryShowType = batteryShowType;
		}
	}

	/**
	 * Scales only the alpha channel, e.g. alpha 200 with p 0.5 gives 100; RGB is kept.
	 */
	private int getPercentColor(int c, float p) {
		return Color.argb((int) (Color.alpha(c) * p), Color.red(c), Color.green(c), Color.blue(c));
	}

	private String getTimeStringNow() {
		// Refreshed on each call and formatted as 24-hour hours and minutes, e.g. "09:05".
		mTime.setToNow();
		return mTime.format("%H:%M");
	}

	@Override
	public void setPaintParam(int flag, float value) {
		ConfigMgr.getInstance().getGeneralConfig().isReadNightMode();
		mTextPaint.setColor(COLOR_EINK_LIGHT);
		mBatteryPaint.setColor(COLOR_EINK_LIGHT);
		mIdeaBgPaint.setColor(COLOR_EINK_DARK);
	}

};
