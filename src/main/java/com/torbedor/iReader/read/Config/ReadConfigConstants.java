/*
 * Shared names and numeric limits for reading themes and page layouts. DEFAULT_THEME is the
 * reading style that Config_General falls back to.
 */
package com.torbedor.iReader.read.Config;

/**
 * 阅读主题库
 */
public class ReadConfigConstants {
	
	public static final String THEME_BG1 = "theme_bg1";
	public static final String THEME_BG2 = "theme_bg2";
	public static final String THEME_BG3 = "theme_bg3";
    public static final String THEME_BG_HUYAN="theme_bg_huyan";
    public static final String THEME_READ_WHITE="theme_read_white";
    public static final String THEME_READ_YELLOW="theme_read_yellow";
    public static final String THEME_READ_GREEN="theme_read_green";
    public static final String THEME_BG_YEJIAN7="theme_bg_yejian7";
	
	public static final String LAYOUT_PHONE35_CHUBAN = "theme_layout_phone35_chuban";
	public static final String LAYOUT_PAD70_CHUBAN = "theme_layout_pad70_chuban";
	public static final String LAYOUT_PAD100_CHUBAN = "theme_layout_pad100_chuban";
	
	public static final String LAYOUT_PHONE35 = "theme_layout_phone35";
	public static final String LAYOUT_PAD70 = "theme_layout_pad70";
	public static final String LAYOUT_PAD100 = "theme_layout_pad100";

	/**
	 * An alias, so it always equals THEME_READ_WHITE. An absent ReadStyleRec key and a style
	 * rejected by ConfigMgr.isValidedThemes both end at this value.
	 */
	public static final String DEFAULT_THEME = THEME_READ_WHITE;
	
	/**
	 * MIN_PAGE_VALUE and MAX_PAGE_VALUE bound a page value between 1 and 10.
	 */
	public static final int MAX_PAGE_VALUE = 10;
	public static final int MIN_PAGE_VALUE = 1;

	public static final int DEFAULT_FONT_VALUE = 10;
	public static final int DEFAULT_STEP_VALUE = 3;

	public static final int DEFAULT_SIZE_VALUE = 12;
	public static final int MAX_SIZE_VALUE = 100;
	public static final int DEFAULT_COUNT_VALUE = 4;
	public static final int DEFAULT_LINE_VALUE = 15;
}
