/*
 * Loads one set of page-layout settings from a SharedPreferences file named by the caller and
 * saves padding changes back to it. Creating an instance first sets the static padding defaults
 * from the device's screen size. load() then reads the padding, margins and bar flags under keys
 * ending in One, Two or Scroll, chosen by the orientation argument. The static values are shared
 * by all instances and rewritten on every construction. The two padding setters write one value to
 * all three key sets.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

/**
 * <table border=1>
 * <th>
 * <td width=140>分辨率</td>
 * <td width=60>手机3.5</td>
 * <td width=60>平板7</td>
 * <td width=60>平板10</td>
 * </th>
 * <tr>
 * <td>左右边距</td>
 * <td>自由</td>
 * <td>自由</td>
 * <td>自由</td>
 * </tr>
 * <tr>
 * <td>上下边距</td>
 * <td>自由</td>
 * <td>自由</td>
 * <td>自由</td>
 * </tr>
 * <tr>
 * <td>左右内边距</td>
 * <td>0.04~0.15</td>
 * <td>0.04~0.15</td>
 * <td>0.04~0.20</td>
 * </tr>
 * <tr>
 * <td>上下内边距</td>
 * <td>0.04~0.15</td>
 * <td>0.04~0.20</td>
 * <td>0.04~0.20</td>
 * </tr>
 * </table>
 *
 */
public class ReadLayoutConfig {
    
    // 非真实排版模式
    public static final int LAYOUT_ONE = 0;
    /**
     * The value 2 is not used. If load() gets any value other than 0, 1 or 3, no case matches, so
     * the padding and margin fields stay 0 and realBook stays false.
     */
    public static final int LAYOUT_TWO = 1;
    public static final int LAYOUT_SCROLL = 3;
    
    /**
     * These fractions line up with the class table: SMALL_PADDING_A and LARGE_PADDING_A give the
     * phone range of 0.04 to 0.15, and XLARGE_PADDING_C gives the 0.20 upper end used for tablets.
     */
    public static final float SMALL_PADDING_A = 0.04f;
    public static final float MEDIUM_PADDING_A = 0.1f;
    public static final float LARGE_PADDING_A = 0.15f;
    
    public static final float SMALL_PADDING_B = 0.04f;
    public static final float MEDIUM_PADDING_B = 0.1f;
    public static final float LARGE_PADDING_B = 0.15f;
    
    public static final float SMALL_PADDING_C = 0.04f;
    public static final float LARGE_PADDING_C = 0.15f;
    public static final float XLARGE_PADDING_C = 0.20f;
    
	public static final float SMALL_MARGIN_A = 0.03f;
	public static final float LARGE_MARGIN_A = 0.15f;
	public static final float XLARGE_MARGIN_A = 0.20f;
	
	public static final float SMALL_MARGIN_B = 0.04f;
	public static final float LARGE_MARGIN_B = 0.20f;
	public static final float XLARGE_MARGIN_B = 0.20f;
	
	public static final float SMALL_MARGIN_C = 0.03f;
	public static final float LARGE_MARGIN_C = 0.20f;
	public static final float XLARGE_MARGIN_C = 0.20f;
	
	/**
	 * Only the LAYOUT_ONE case in load() reads these, as fallbacks when no padding is stored. The
	 * constructor overwrites both before load() reads them.
	 */
	private static float defaultHorizontalPadding = 0.1f;
	private static float defaultVerticalPadding = 0.1f;
	
	/**
	 * Public and static, so every reader sees the values set by the most recent construction for
	 * the current screen size.
	 */
	public static float phonePaddingSmall = SMALL_PADDING_A;
    public static float phonePaddingLarge = LARGE_PADDING_A;
    public static float padPaddingSmall = SMALL_PADDING_B;
    public static float padPaddingLarge = LARGE_PADDING_B;
    
	public String layoutName;
	public String layoutThumb;
	public int layoutType;
	public boolean realBook;
	public boolean showSysBar;
	public boolean showInfoBar;
	public float paddingLeft;
	public float paddingRight;
	public float paddingTop;
	public float paddingBottom;
	public float marginLeft;
	public float marginRight;
	public float marginTop;
	public float marginBottom;
	public float infoBarHeight;
	
	/**
     * 此处给四边的内边距赋值
     */
    private ReadLayoutConfig() {
        // Example: on a TEN device both defaults become 0.20, so a LAYOUT_ONE load with no stored
        // PaddingLOne gives paddingLeft 0.20. A FIVE device gives 0.1 and a SEVEN device gives
        // 0.15, and unlisted sizes take the phone values.
        switch (DeviceInfor.getScreenInch()) {
        // 手机默认内边距最小
            case THREE:
            case FOUR:
            case FIVE:
            case SIX:
            {
                defaultHorizontalPadding = MEDIUM_PADDING_A;
                defaultVerticalPadding = MEDIUM_PADDING_A;
                phonePaddingSmall = SMALL_PADDING_A;
                phonePaddingLarge = LARGE_PADDING_A;
                padPaddingSmall = SMALL_PADDING_B;
                padPaddingLarge = LARGE_PADDING_B;
                break;
            }
            case SEVEN:
            {
                defaultHorizontalPadding = LARGE_PADDING_B; // 平板默认内边距适中
                defaultVerticalPadding = LARGE_PADDING_B;
                phonePaddingSmall = SMALL_PADDING_A;
                phonePaddingLarge = XLARGE_PADDING_C;
                padPaddingSmall = SMALL_MARGIN_A;
                padPaddingLarge = XLARGE_PADDING_C;
                break;
            }
            case TEN:
            {
                defaultHorizontalPadding = XLARGE_PADDING_C; // 平板默认内边距最大
                defaultVerticalPadding = XLARGE_PADDING_C;
                phonePaddingSmall = SMALL_PADDING_A;
                phonePaddingLarge = XLARGE_PADDING_C;
                padPaddingSmall = SMALL_MARGIN_A;
                padPaddingLarge = XLARGE_PADDING_C;
                break;
            }
            default:
            {
                defaultHorizontalPadding = MEDIUM_PADDING_A;
                defaultVerticalPadding = MEDIUM_PADDING_A;
                phonePaddingSmall = SMALL_PADDING_A;
                phonePaddingLarge = LARGE_PADDING_A;
                padPaddingSmall = SMALL_PADDING_B;
                padPaddingLarge = LARGE_PADDING_B;
                break;
            }
        }
    }
	
	public static ReadLayoutConfig load(String fileName, int orientation)
	{
		// The constructor runs first so that the static defaults match this device before the
		// LAYOUT_ONE case reads them.
		ReadLayoutConfig config = new ReadLayoutConfig();
		
		SharedPreferences p = APP.getAppContext().getSharedPreferences(fileName, APP.getPreferenceMode());
		
		// The constructor is private, so every instance gets its handle here. The setters on the
		// returned object then write to the same file.
		config.bindPreferences(p);
		
		String name = p.getString("LayoutName", "@string/custom");
		config.layoutName = APP.getString(name, name);
		
		config.layoutThumb = p.getString("LayoutThumb", null);
		config.showSysBar = p.getBoolean("ShowSysBar", false);
		config.showInfoBar = p.getBoolean("ShowInfoBar", true);
        // When nothing is stored, phones get 0.15 and every other device type gets 0.20.
        config.infoBarHeight = p.getFloat("InfoBarHEIGHT", DeviceInfor.mScreenType == DeviceInfor.DeviceType.PHONE?LARGE_PADDING_A:XLARGE_PADDING_C);
		
		switch (orientation) {
		case LAYOUT_ONE:
			config.realBook = p.getBoolean("RealBookOne", true);
			config.paddingLeft = p.getFloat("PaddingLOne", defaultHorizontalPadding);
			config.paddingRight = p.getFloat("PaddingROne", defaultHorizontalPadding);
			config.paddingTop = p.getFloat("PaddingTOne", defaultVerticalPadding);
			config.paddingBottom = p.getFloat("PaddingBOne", defaultVerticalPadding);
			config.marginLeft = p.getFloat("MarginLOne", MEDIUM_PADDING_A);
			config.marginRight = p.getFloat("MarginROne", MEDIUM_PADDING_A);
			config.marginTop = p.getFloat("MarginTOne", 0f);
			config.marginBottom = p.getFloat("MarginBOne", 0f);
			break;
		case LAYOUT_TWO:
			config.realBook = p.getBoolean("RealBookTwo", true);
			// LAYOUT_TWO and LAYOUT_SCROLL fall back to the fixed MEDIUM_PADDING_A, so only
			// LAYOUT_ONE follows the screen size when nothing is stored. In all three cases, top
			// and bottom margins fall back to 0.
			config.paddingLeft = p.getFloat("PaddingLTwo", MEDIUM_PADDING_A);
			config.paddingRight = p.getFloat("PaddingRTwo", MEDIUM_PADDING_A);
			config.paddingTop = p.getFloat("PaddingTTwo", MEDIUM_PADDING_A);
			config.paddingBottom = p.getFloat("PaddingBTwo", MEDIUM_PADDING_A);
			config.marginLeft = p.getFloat("MarginLTwo", MEDIUM_PADDING_A);
			config.marginRight = p.getFloat("MarginRTwo", MEDIUM_PADDING_A);
			config.marginTop = p.getFloat("MarginTTwo", 0f);
			config.marginBottom = p.getFloat("MarginBTwo", 0f);
			break;
		case LAYOUT_SCROLL:
			// Only the scroll layout gives realBook a default of false.
			config.realBook = p.getBoolean("RealBookScroll", false);
			config.paddingLeft = p.getFloat("PaddingLScroll", MEDIUM_PADDING_A);
			config.paddingRight = p.getFloat("PaddingRScroll", MEDIUM_PADDING_A);
			config.paddingTop = p.getFloat("PaddingTScroll", MEDIUM_PADDING_A);
			config.paddingBottom = p.getFloat("PaddingBScroll", MEDIUM_PADDING_A);
			config.marginLeft = p.getFloat("MarginLScroll", MEDIUM_PADDING_A);
			config.marginRight = p.getFloat("MarginRScroll", MEDIUM_PADDING_A);
			config.marginTop = p.getFloat("MarginTScroll", 0f);
			config.marginBottom = p.getFloat("MarginBScroll", 0f);
			break;
		}
		
		return config;
	}
	
	private SharedPreferences prefs;

	private void bindPreferences(SharedPreferences p)
	{
		prefs = p;
	}
	
	/**
	 * Writes to the One, Two and Scroll keys, not just the current layout. After
	 * setHorizontalPadding(0.12f), a later load() with any orientation reads 0.12 for both sides.
	 * Margins are left unchanged.
	 */
	public void setHorizontalPadding(float padding) {
		paddingLeft = paddingRight = padding;
		Util.setSetting(prefs, "PaddingLOne", padding);
		Util.setSetting(prefs, "PaddingROne", padding);
		Util.setSetting(prefs, "PaddingLTwo", padding);
		Util.setSetting(prefs, "PaddingRTwo", padding);
		Util.setSetting(prefs, "PaddingLScroll", padding);
		Util.setSetting(prefs, "PaddingRScroll", padding);
	}

	/**
	 * Works like the horizontal setter: both fields and all six keys get the same value.
	 */
	public void setVerticalPadding(float padding) {
		paddingTop = paddingBottom = padding;
		Util.setSetting(prefs, "PaddingTOne", padding);
		Util.setSetting(prefs, "PaddingBOne", padding);
		Util.setSetting(prefs, "PaddingTTwo", padding);
		Util.setSetting(prefs, "PaddingBTwo", padding);
		Util.setSetting(prefs, "PaddingTScroll", padding);
		Util.setSetting(prefs, "PaddingBScroll", padding);
	}
}
