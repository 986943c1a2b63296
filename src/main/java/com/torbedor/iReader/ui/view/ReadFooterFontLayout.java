/*
 * Builds the reading footer's font panel: a stepped seek bar for font size in pixels and a row
 * that shows the current font family and reacts to taps. The size range is derived from physical
 * inches for the device's screen type, then widened so it splits evenly into SCALE_STEPS parts.
 * Seek events go to FontSeekListener and taps go to FontLayoutClickListener, and both receive this
 * layout. The bar's progress drawable follows the read night-mode flag held in ConfigMgr.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.NightLinearLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.ValueSelectListener;

public class ReadFooterFontLayout extends NightLinearLayout {
	/**
	 * Field initializers run before the constructor body calls initView, so this listener already
	 * exists when it is attached to the bar.
	 */
	private ListenerSeek seekListener = new FontSeekListener(this);

	private static final int SCALE_STEPS = 5;
	private Line_SeekBar seekBar;
	private View changeFontLayout;
	private TextView curFontText;
	private int minSizePx;
	private int maxSizePx;
	int currentProgress;
	ValueSelectListener fontChangeListener;

	public ReadFooterFontLayout(Context context) {
		this(context, null);
	}

	public ReadFooterFontLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		minSizePx = 20;
		maxSizePx = 60;
		switch (DeviceInfor.mScreenType) {
			case PHONE:
				// The pixel bounds come from inches, so the range keeps the same physical size
				// across screen densities.
				minSizePx = Util.inToPixel(APP.getAppContext(), 0.118F);
				maxSizePx = Util.inToPixel(APP.getAppContext(), 0.192F);
				break;
			case PAD:
				minSizePx = Util.inToPixel(APP.getAppContext(), Config_Read.FONTSIZE_MIN_PAD_70);
				maxSizePx = Util.inToPixel(APP.getAppContext(), 0.32F);
				break;
			default:
				minSizePx = Util.inToPixel(APP.getAppContext(), 0.118F);
				maxSizePx = Util.inToPixel(APP.getAppContext(), 0.192F);
				break;
		}

		// 5为seek bar刻度个数，调整minSizePx使区间能被等分
		int reminder = (maxSizePx - minSizePx) % 5 ;
		// Example: min 40 px and max 63 px give a gap of 23 and a remainder of 3, so min drops by
		// 2 to 38 and the gap of 25 splits into five steps of 5. The literal 5 matches
		// SCALE_STEPS, which is passed to setScaleNum below.
		if(0 != reminder) {
			minSizePx = minSizePx - (5 - reminder);
		}
		LayoutInflater.from(context).inflate(R.layout.read_footer_font_layout,
				this);
		seekBar = (Line_SeekBar) findViewById(R.id.seek_bar);
		curFontText = (TextView) findViewById(R.id.cur_font);
		changeFontLayout = findViewById(R.id.change_font_ll);
		changeFontLayout.setOnClickListener(new FontLayoutClickListener(this));
		Aliquot small = new Aliquot(0, R.drawable.svg_font_size_increase, 1);
		Aliquot large = new Aliquot(0, R.drawable.svg_font_size_decrease, 0);

		small.mAliquotValue = -1;
		large.mAliquotValue = 1;
		// currentProgress is still its default 0 here because initView runs inside the
		// constructor; setProgress moves the bar afterwards.
		seekBar.build(maxSizePx, minSizePx, currentProgress, small, large, false);
		seekBar.setListenerSeek(seekListener);
		seekBar.setScaleNum(SCALE_STEPS);
		// This default drawable may be replaced a few lines later by onThemeChanged when night
		// mode is on.
		seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.seek_bar_progress_src));
		seekBar.disablePreNext();

		applyNightBackground();
		onThemeChanged(true);
	}

	public void setFontChangeListener(ValueSelectListener fontChangeListener) {
		this.fontChangeListener = fontChangeListener;
	}

	public void setProgress(int progress) {
		if (seekBar != null) {
			seekBar.setProgress(progress);
		}
	}

	public void applyNightBackground() {
		// Shows the read config's mFontFamily as the label text; nothing about the background is
		// changed here.
		curFontText.setText(ConfigMgr.getInstance().getReadConfig().mFontFamily);
	}

	@Override
	public void onThemeChanged(boolean isNigntModel) {
		super.onThemeChanged(isNigntModel);
		// The choice follows the general config's read night flag, not isNigntModel; the argument
		// is only forwarded to super, so the call from initView with true still respects the
		// stored setting.
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
			Drawable d = BM.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.seek_bar_second_loading), ContextCompat.getColor(getContext(), R.color.nightReadIcon));
			seekBar.setProgressDrawable(d);
		} else {
			seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.seek_bar_progress_src));
		}
	}
}
