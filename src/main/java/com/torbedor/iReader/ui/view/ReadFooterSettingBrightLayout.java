/*
 * Builds the reading footer's brightness and theme panel: a brightness seek bar, an eye-protection
 * toggle and a row of at most four theme swatches. Construction reads the themes, the active theme
 * name, the eye-protect state and the brightness from ConfigMgr. It also writes the night or day
 * style derived from the active theme back into the general config. Swatch taps, seek moves and
 * toggle clicks go to listener classes built with this layout. selectTheme re-marks the swatch row
 * after a theme change, matching swatches by theme name.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.ReadConfigItem;
import com.torbedor.iReader.read.Config.ReadTheme;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageStyleView;
import com.torbedor.iReader.ui.extension.view.listener.ConfigChangeListener;
import com.torbedor.iReader.ui.extension.view.listener.OptionChangeListener;

import java.util.Map;

public class ReadFooterSettingBrightLayout extends LinearLayout {
	public static final int SETTING_BRIGHT = 1;
	public static final int SETTING_THEME = 2;
	/**
	 * The Aliquot marks in initView read this initial 1, because setBrightnessValues assigns the
	 * step only after those marks are set.
	 */
	protected int stepValue = 1;
	protected int maxValue;//最大亮度
	protected int minValue;//最小亮度
	protected int currentValue = -1;//当前亮度

	private Line_SeekBar brightSeekBar;

	CheckedTextView eyeProtectBox;

	ConfigChangeListener settingListener;

	private ViewGroup themeContainer;
	private Map<String, ReadConfigItem> themeMap;
	private String useTheme;
	private int selectedThemeIndex;
	private OptionChangeListener themeChangeListener;

	private OnClickListener themeClickListener = new ReadFooterBrightClickListener(this);
	private ListenerSeek brightSeekListener = new ReadFooterBrightSeekListener(this);

	public ReadFooterSettingBrightLayout(Context context) {
		this(context, null);
	}

	public ReadFooterSettingBrightLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(
				R.layout.read_footer_setting_color_layout, this);

		eyeProtectBox = (CheckedTextView) findViewById(R.id.eye_protect_ctv);
		themeContainer = (ViewGroup) findViewById(R.id.read_Theme);
		brightSeekBar = (Line_SeekBar) findViewById(R.id.read_bright_adjust_group_id);
		themeMap = ConfigMgr.getInstance().getThemes();
		useTheme = ConfigMgr.getInstance().getReadConfig().mUseTheme;
		initThemes(context);

		eyeProtectBox
				.setChecked(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
		eyeProtectBox.setOnClickListener(new EyeProtectClickListener(this));

		Aliquot mAliquot_1 = new Aliquot(0,
				R.drawable.icon_adjust_bright_small, 1);
		Aliquot mAliquot_2 = new Aliquot(0,
				R.drawable.icon_adjust_bright_large, 0);
		mAliquot_1.mAliquotValue = -stepValue;
		mAliquot_2.mAliquotValue = stepValue;
		boolean isAuto = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
		// This call must come before build below, which reads maxValue, minValue and currentValue.
		// Example: mBrightness 0.457 gives 45.7, truncated to 45 on the 10..100 scale.
		setBrightnessValues(100,
				10,
				(int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100), 1,
				isAuto, true);

		// Night mode is inferred from the theme name prefix alone.
		boolean isNightModel = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian") ? true : false;
		//根据不同的主题风格切换App主题
		ConfigMgr.getInstance().getGeneralConfig().changeReadNight(isNightModel);

		// Day themes also record the theme name through changeReadStyleRec. This check reads the
		// read config, not the flag just written to the general config.
		if (!ConfigMgr.getInstance().getReadConfig().isNightMode())
			ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);

		brightSeekBar.build(maxValue, minValue, currentValue, mAliquot_1,mAliquot_2, false);
		brightSeekBar.setListenerSeek(brightSeekListener);
	}

	public void setBrightnessValues(int max, int min, int cur, int step,boolean isAutoSelect, boolean flag) {

		// This method only stores the values; the seek bar picks them up when build runs in
		// initView, so calls made later do not move an already built bar.
		maxValue = max;
		currentValue = cur;
		stepValue = step;
		minValue = min;

	}

	private void initThemes(Context context) {
		if (themeMap != null) {
			// i counts only the swatches actually added, so skipped entries do not use up one of
			// the four slots. The same count serves as the child index and as selectedThemeIndex.
			int i = 0;
			// The swatch order is the iteration order of the map returned by ConfigMgr.
			for (Map.Entry<String, ReadConfigItem> entry : themeMap.entrySet()) {
				ReadConfigItem item = entry.getValue();
				LOG.D("theme2", "summary:" + item.summary + " " + item.themeName);
				boolean selected = TextUtils.equals(item.themeName, useTheme);
				// Entries with no name or with a theme_user prefix never get a swatch, even when
				// one of them is the active theme.
				if(TextUtils.isEmpty(item.themeName) || item.themeName.startsWith("theme_user")){
					continue;
				}

				//只加最多4个换肤新样式
				if(i == 4)
					return;

				ImageStyleView imageStyleView = new ImageStyleView(context, true);
				ReadTheme theme = ReadTheme.parse(item.themeName);
				Bitmap bitmap = null;

				// Bitmap sources are tried in order: the item's own imagePath, then the theme's
				// background image. If neither loads, only bgColor fills the swatch.
				if (!StringUtil.isEmpty(item.imagePath)) {
					bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), item.imagePath);
					if (bitmap != null) {
						imageStyleView.setBitmap(bitmap, true);
					}
				}

				if (bitmap == null) {
					if (theme.useBgImage) {
						bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), theme.bgImagePath);
						if (bitmap != null) {
							imageStyleView.setBitmap(bitmap, true);
						}
					}
				}

				// Night themes always show the moon image, which replaces any bitmap set above.
				if(item.themeName.startsWith("theme_bg_yejian")){
					bitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.night_moon);
					imageStyleView.setBitmap(bitmap, true);
					imageStyleView.setBorderDrawable(ContextCompat.getDrawable(getContext(),
																			   R.drawable.selector_read_border_night));
				} else if(item.themeName.startsWith("theme_read_green")) {
					imageStyleView.setBorderDrawable(ContextCompat.getDrawable(getContext(),
																				R.drawable.selector_read_border_gree));
				} else if(item.themeName.startsWith("theme_read_white")) {
					imageStyleView.setBorderDrawable(ContextCompat.getDrawable(getContext(),
																			   R.drawable.selector_read_border_white));
				} else{
					imageStyleView.setBorderDrawable(ContextCompat.getDrawable(getContext(),
																			   R.drawable.shape_read_bg_item_oval));
				}

				imageStyleView.setColor(theme.bgColor);
				imageStyleView.setIsSelect(selected);

				if (selected) {
					selectedThemeIndex = i;
				}
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.dipToPixel(76),
						getResources().getDimensionPixelSize(R.dimen.read_menu_style_height));
				imageStyleView.setTag(item);
				imageStyleView.setOnClickListener(themeClickListener);
				// Each swatch is inserted at index i, so swatches occupy the first children of the
				// container in the order they were added.
				themeContainer.addView(imageStyleView, i, lp);
				i++;
				// i has already been incremented, so the descriptions run from bgcolor_1 to
				// bgcolor_4.
				Util.setContentDesc(imageStyleView, "bgcolor_" + i);
			}
		}
	}

	public void selectTheme(ReadConfigItem item) {
		if (item == null)
			return;
		// Every child is cast to ImageStyleView and its tag to ReadConfigItem, so the container
		// must hold only swatches added by initThemes.
		final int count = themeContainer == null ? 0 : themeContainer
				.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = themeContainer.getChildAt(i);
			ReadConfigItem configItem = (ReadConfigItem) view.getTag();
			ImageStyleView imageStyleView = (ImageStyleView) view;
			// Swatches are matched by name, so item.themeName must be non-null. If nothing
			// matches, every swatch is cleared and selectedThemeIndex keeps its old value.
			boolean isSelect = item.themeName.equals(configItem.themeName);
			imageStyleView.setIsSelect(isSelect);
			if (isSelect)
				selectedThemeIndex = i;
			// postInvalidate schedules a redraw so the new selection state shows.
			imageStyleView.postInvalidate();
		}
	}

	public void setThemeChangeListener(OptionChangeListener listener){
		this.themeChangeListener = listener;
	}

	public void setSettingListener(ConfigChangeListener listener){
		this.settingListener = listener;
	}
}
