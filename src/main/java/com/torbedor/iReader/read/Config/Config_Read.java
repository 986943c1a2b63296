/*
 * Loads, holds and saves the reader's display and behaviour settings, backed by the "ReadSetting"
 * SharedPreferences file. load() creates an instance whose constructor picks device-size defaults
 * from the screen-inch class and opens the preferences. It then fills every field, swaps missing
 * theme, style or layout names for fallbacks, and loads the ReadTheme, ReadStyle and
 * ReadLayoutConfig objects. buildRenderConfig turns those objects and switches into a
 * RenderConfig, converting sizes with Util.inToPixel; the theme, style, layout and font changers
 * push new values into a caller's RenderConfig. The other setters update one field and write it
 * back through Util.setSetting, while getEnableFlag packs the switches into one bit mask.
 */
package com.torbedor.iReader.read.Config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.setting.ui.LanguageUtil;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import reader.helper.ThemeColorHelper;

/**
 * Instances come only from load(), because the constructor is private. Each instance keeps its own
 * SharedPreferences handle, and every setter writes through that handle.
 */
public class Config_Read
{
    /**
     * Name of the SharedPreferences file that load() reads and the setters write. reset() wipes
     * this file.
     */
    public static final String DEFAULT_FILE              = "ReadSetting";
    /**
     * Fallback name for mUseStyle and mUseLayout when their stored files are missing. reset()
     * clears this preferences file, then writes custom style and layout names with weight 100 into
     * it.
     */
    public static final String DEFAULT_USER_FILE_THEME   = "theme_user";
    public static final String USER_LAST_SAVE            = "theme_user_last";
    public static final int    READ_CLOSE_TIME_ALWAYS    = 12000;

    public static final String FONT_SYSTEM_DEFAULT       = "系统字体";

    /**
     * Written by the constructor, and every branch there sets it to false. So "EnableTwoPage"
     * defaults to false in load().
     */
    public static boolean      mDefaultEnableTwoPage     = false;                  // 是否默认启用双页显示

    /**
     * These static defaults are overwritten on every constructor call, and load() uses them as
     * fallback values. They therefore always reflect the screen class seen by the most recent
     * load().
     */
    public static String       mDefaultThemeFile         = "";                     // 默认主题
    public static String       mDefaultStyleFile         = "";                     // 默认风格
    public static String       mDefaultLayoutFile        = "";                     // 默认版面

    public static final int FANJIAN_MODE_DEFAULT   = 0; // 默认不繁简体
    public static final int FANJIAN_MODE_FAN   = 1; //繁体
    public static final int FANJIAN_MODE_JIAN   = 2; //简体

    public static final String DEFAULE_FONT_NAME_CN   = "系统字体";
    public static final String DEFAULE_FONT_NAME_EN   = "Noto Serif";

    /**
     * The constructor copies one of these into mMiddleRidgeWidth according to the screen-inch
     * class. FIVE and SIX use the PHONE_50 value, SEVEN uses PAD_70, TEN uses PAD_100, and every
     * other class uses PHONE_35.
     */
    public static final int     RIDGE_WIDTH_PHONE_35 = 20;
    public static final int     RIDGE_WIDTH_PHONE_50 = 25;
    public static final int     RIDGE_WIDTH_PAD_70   = 25;
    public static final int     RIDGE_WIDTH_PAD_100  = 40;

    /**
     * Computed once, when the class is first initialised, from smallestScreenWidthDp, so APP
     * resources must already be available at that point. Below 750 dp the pad-70 minimum and
     * default shrink; for example, 600 dp gives FONTSIZE_DEF_PAD_70 = 0.160 instead of 0.180.
     */
    private static final boolean isSmallScreen = APP.getResources().getConfiguration().smallestScreenWidthDp < 750;
    /**
     * Infobar text sizes are in the unit that Util.inToPixel converts from. getInfobarFontSize
     * chooses between them, and buildRenderConfig converts the result to pixels.
     */
    public static final float    FONTSIZE_INFORBAR_TEXT_PAD       = 0.118f;
    public static final float    FONTSIZE_INFORBAR_TEXT           = 0.088f;
    public static final float    FONTSIZE_DRAWABLE_TEXT           = 0.07f;
    public static final float    NIGHT_PERCENT_DIM                = 0.6f;
    public static final float    NIGHT_READ_PERCENT_DIM           = 0.45f;

    /**
     * Per-screen font-size bounds and defaults. Of these, this class reads only the DEF_ values,
     * and only in the constructor, to set defaultFontSize.
     */
    public static final float   FONTSIZE_MIN_PHONE_50    = 0.100F;
    public static final float   FONTSIZE_DEF_PHONE_50    = 0.145f;
    public static final float   FONTSIZE_MAX_PHONE_50    = 0.500f;
    public static final float   FONTSIZE_MIN_PAD_70      = isSmallScreen ? 0.105f : 0.130f;
    public static final float   FONTSIZE_DEF_PAD_70      = isSmallScreen ? 0.160f : 0.180f;
    public static final float   FONTSIZE_MAX_PAD_70      = 0.320f;
    public static final float   FONTSIZE_MIN_PAD_100     = 0.130f;
    public static final float   FONTSIZE_DEF_PAD_100     = 0.180f;
    public static final float   FONTSIZE_MAX_PAD_100     = 0.320f;
    public static final float   FONTSIZE_MIN_PHONE_35    = 0.118f;
    public static final float   FONTSIZE_DEF_PHONE_35    = 0.120f;
    public static final float   FONTSIZE_MAX_PHONE_35    = 0.192f;

    /**
     * load() accepts this theme name even when ConfigMgr.isValidedThemes rejects it. load() also
     * assigns it to mReadNightStyleFile.
     */
    public static final String  THEME_NIGHT         = "theme_bg_yejian7";

    /**
     * Power,不可修改,VALID_RANGE:[1...] Usage:Flag
     */
    public static final int     FLAG_ENABLE_OPENGL        = 0x1 << 0;
    /**
     * Each flag is a distinct single bit, so getEnableFlag can OR them together without
     * collisions. Any new flag must use an unused shift.
     */
    public static final int     FLAG_ENABLE_REALBOOK      = 0x1 << 1;
    public static final int     FLAG_ENABLE_TWO_PAGE      = 0x1 << 2;
    public static final int     FLAG_ENABLE_SHOW_SYSBAR   = 0x1 << 3;
    public static final int     FLAG_ENABLE_SHOW_TOPINFOBAR = 0x1 << 4;
    public static final int     FLAG_ENABLE_SHOW_BOTTOMINFOBAR = 0x1 << 5;
    public static final int     FLAG_ENABLE_TURN_PAGE_VOLUMEKEY   = 0x1 << 6;
    public static final int     FLAG_ENABLE_TURN_PAGE_FULLSCREEN   = 0x1 << 7;
    public static final int     FLAG_ENABLE_INDENT   = 0x1 << 8;
    public static final int     FLAG_ENABLE_NIGHTMODE   = 0x1 << 9;
    public static final int     FLAG_ENABLE_IMMERSIVE   = 0x1 << 10;

    /**
     * Protect-eyes defaults are used both as load() fallbacks and by recoveryProtectEyesSetting.
     */
    public static final int     DEFAULT_PROTECT_EYES_COLOR          = 2636;
    public static final int     DEFAULT_PROTECT_EYES_INTENSITY      = 100;
    public static final int     DEFAULT_PROTECT_EYES_DIM            = 15;


    /**
     * Stored in the same unit as defaultFontSize. buildRenderConfig converts it to pixels, and
     * changeFontSizeTo stores Util.pixelToIn of a pixel size back into it.
     */
    public float mFontSize;                 // 字体大小
    public float mBrightness;               // 亮度
    public float mBrightnessForNight;       // 夜间亮度
    public boolean mEnableAutoBrightnessForNight; // 自动亮度
    public int mEbk3CacheChapLen;           // 缓存章节数
    public boolean mEnableAutoBrightness;   // 自动亮度
    public String mFontFamily;              // 默认字体
    public String mFontEnFamily;

    /**
     * Holds a ReadMode constant's name() string rather than the enum itself. It defaults to
     * "Read".
     */
    public String mReadMode;                // 阅读模式
    /**
     * These three names select the files that ReadTheme, ReadStyle and ReadLayoutConfig load.
     * load() validates them before use and falls back when a file is absent.
     */
    public String mUseTheme;                // 主题文件名称
    public String mUseStyle;                // 风格文件名称
    public String mUseLayout;               // 版面文件名称

    /**
     * getEnableFlag sets FLAG_ENABLE_OPENGL unconditionally, so this field does not affect the
     * mask.
     */
    public boolean mEnableOpenGL;           // 是否启用OpenGL翻页渲染
    public boolean mEnableRealBook;         // 是否启用真书模式
    public boolean mEnableTwoPage;          // 是否启用双页显示
    public boolean mEnableShowSysBar;       // 是否显示系统Bar
    public boolean mEnableShowTopInfobar;   // 是否显示TOPInfoBar
    public boolean mEnableShowBottomInfobar;// 是否显示BOTTOMInfobar
    public boolean mEnableShowBatteryNumber;// 是否显示BatteryNumber
    /**
     * Besides its own setter, changeReadProgStyleTo also rewrites this field: it becomes true only
     * when the progress style is 1.
     */
    public boolean mEnableShowPositionByPage;// 是否显示Position of PageSize
    public boolean mEnableShowImmersive;     // 是否显示沉浸式通知栏、底部按键
    public boolean mEnableShowLastLine;     // 是否显示unComplete Last Line
    public boolean mEnableVolumeKey;        // 音量键
    public boolean mEnableChmZoom;          // chm 缩放
    public boolean mEnableFullScreenNextPage;// 是否全屏点击翻下页
    public boolean mEnableIndent;           //是否启用缩进
    
    
    public int mScreenDirection;            // 屏幕方向
    public int mRestMindTime;               // 休息提醒时长
    public boolean mEnableRestMind;         // 是否启用休息提醒
    public boolean mEnableCustomLightUp;    // 是否启用自定义亮屏时间
    public int mCustomLightUpTime;          // 亮屏时间
    public int mCustomReadProgStyle;          //进度条样式
    public int mCustomReadProgressMode;      //进度条模式
    public boolean mEnableAutoScroll;       //是否自动播放
    
    /**
     * load() sets this to 4 without reading preferences. changeTurnBookEffectTo replaces the value
     * on the live instance.
     */
    public int mBookEffectMode;
    public int mAutoScrollMode;             // 自动滚动模式
    public int mAutoScrollSpeed;            // 自动滚动的速度
    
    /**
     * TTS settings default to mode 1, speed 50, a rest reminder of 60 and an exit timeout of -1.
     * Both voice ids default to the placeholder "##_##_##", and both voice names default to empty
     * strings.
     */
    public int mTTSMode;                    // 语音朗读模式
    public int mTTSSpeed;                   // 语音朗读速度
    public String mTTSVoiceL;               // 选中的本地音色
    public String mTTSVoiceO;               // 选中的在线音色
    public String mTTSNameL;                // 本地音色名称
    public String mTTSNameO;                // 在线音色名称
    public int mTTSRestMindTime;            // 语音朗读休息提醒时长
    public int mTTSExitTimeout;             // 语音朗读退出倒计时时长
    
    /**
     * Persisted under "KEY_HVLAYOUT" and defaults to false.
     */
    public boolean mIsVLayout;              // 横竖屏
    
    public boolean mEnableSendIdeaOnlyForself;            // 发表想法时，默认仅自己可见
    
    public boolean mCartoonDoubleClickZoomable;
    public boolean mCartoonNetAlertEnable;
    public boolean mCartoonSensorEnable;
    public int     mCartoonReadMode;       //漫画阅读方式
    public int     mComicReadMode;         //漫画阅读方式
    public boolean mEnableDanmu;
    
    /**
     * The protect-eyes colour, intensity and dim default to the DEFAULT_PROTECT_EYES_ constants.
     * The mode itself starts off and the pop option starts on.
     */
    public int mProtectEyesColor;
    public int mProtectEyesIntensity;
    public int mProtectEyesDim;
    public boolean mProtectEyes;
    public boolean mProtectEyesPop;

    // 数据
    public ReadTheme mRead_Theme;           // 文字阅读主题
    /**
     * buildRenderConfig, getEnableFlag and isNightMode dereference these objects without null
     * checks. They rely on load() having assigned all three.
     */
    public ReadStyle mRead_Style;           // 文字阅读风格
    public ReadLayoutConfig mRead_Layout;   // 文字版面

    /** 阅读夜间模式主题 **/
    public String mReadNightStyleFile;
    public boolean mEnableShowAnnotation;   // 是否显示想法

    /** 语言 true 繁体  false简体  **/
    public boolean mLanguage;

    /** 是否开启自动同步，默认开启 **/
    public boolean mEnableAutoCloud;
    /**
     * Defaults to 3 when nothing is stored.
     */
    public int mBookShelfSortMode;

    public boolean mEnableBitmapEdger;      // cartoon 抗锯齿检测
    public boolean mEnableEpubChangeFont;   // 是否启动epub自定义字号字体

    /**
     * Returns 0.088 for ScreenType.PHONE and 0.118 for every other screen type. The result still
     * needs Util.inToPixel before it is used as a pixel size.
     */
    public static float getInfobarFontSize()
    {
        return (DeviceInfor.mScreenType == DeviceInfor.ScreenType.PHONE ? FONTSIZE_INFORBAR_TEXT : FONTSIZE_INFORBAR_TEXT_PAD);
    }

    /**
     * Opened at the end of the constructor and shared by load() and all setters.
     */
    private SharedPreferences   prefs;
    /**
     * The 0.12f initializer never survives, because every branch of the constructor switch,
     * including default, overwrites it. buildRenderConfig also passes it as the default font size.
     */
    private float               defaultFontSize = 0.12f;
    /**
     * Set only by the constructor from the screen-inch class; it is never persisted.
     */
    public  int                 mMiddleRidgeWidth;   // 书籍内容中间空隙宽度

    /**
     * Maps DeviceInfor.getScreenInch() to default style and layout files, a default font size and
     * a ridge width. For example, SEVEN gives "theme_layout_pad70_chuban", "theme_layout_pad70",
     * FONTSIZE_DEF_PAD_70 (0.160 or 0.180) and a ridge of 25. FIVE and SIX share the phone-50
     * values, and THREE, FOUR or any unknown class falls to phone-35.
     */
    private Config_Read()
    {
        mDefaultThemeFile = "theme_read_white";
        switch (DeviceInfor.getScreenInch())
        {
            case FIVE:
            case SIX:
            {
                mDefaultStyleFile = "theme_layout_phone35_chuban";
                mDefaultLayoutFile = "theme_layout_phone35";
                defaultFontSize = FONTSIZE_DEF_PHONE_50;
                mDefaultEnableTwoPage = false;
                mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_50;
                break;
            }
            case SEVEN:
            {
                mDefaultStyleFile = "theme_layout_pad70_chuban";
                mDefaultLayoutFile = "theme_layout_pad70";
                defaultFontSize = FONTSIZE_DEF_PAD_70;
                mDefaultEnableTwoPage = false;
                mMiddleRidgeWidth = RIDGE_WIDTH_PAD_70;
                break;
            }
            case TEN:
            {
                mDefaultStyleFile = "theme_layout_pad100_chuban";
                mDefaultLayoutFile = "theme_layout_pad100";
                defaultFontSize = FONTSIZE_DEF_PAD_100;
                mDefaultEnableTwoPage = false;
                mMiddleRidgeWidth = RIDGE_WIDTH_PAD_100;
                break;
            }
            case THREE:
            case FOUR:
            default:
            {
                mDefaultStyleFile = "theme_layout_phone35_chuban";
                mDefaultLayoutFile = "theme_layout_phone35";
                defaultFontSize = FONTSIZE_DEF_PHONE_35;
                mDefaultEnableTwoPage = false;
                mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_35;
                break;
            }
        }

        // Opened after the defaults are set, using the mode from APP.getPreferenceMode. load()
        // reads every stored value through this handle.
        prefs = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPreferenceMode());
    }
    
    /**
     * Builds a fresh instance on each call; nothing is cached. The order matters: raw names are
     * read first, then validated, and only then are the theme, style and layout objects loaded
     * from the validated names.
     */
    public static final Config_Read load()
    {
        Config_Read read = new Config_Read();

        // 阅读模式
        read.mReadMode = read.prefs.getString("ReadMode", ReadMode.Read.name());

        // 字体大小
        read.mFontSize = (read.prefs.getFloat("FontSize", read.defaultFontSize));
        // Day brightness defaults to 0.5 with auto-brightness on. Night brightness defaults to 0.2
        // with auto-brightness off. These keys, including the "Neight" spelling, must match the
        // keys in the brightness setters.
        read.mBrightness = (read.prefs.getFloat("Brightness", 0.5f));
        read.mEnableAutoBrightness = read.prefs.getBoolean("AutoBrightness", true);
        read.mBrightnessForNight = (read.prefs.getFloat("NeightBrightness", 0.2f));
        read.mEnableAutoBrightnessForNight = read.prefs.getBoolean("NeightAutoBrightness", false);

        // 主题文件
        read.mUseTheme = read.prefs.getString("UseThemeFile", mDefaultThemeFile);
        // Fallbacks come from the static defaults that the constructor just set for this screen
        // class.
        read.mUseStyle = (read.prefs.getString("UseStyleFile", mDefaultStyleFile));
        read.mUseLayout = (read.prefs.getString("UseLayoutFile", mDefaultLayoutFile));

        // 是否启用OpenGL翻页渲染
        if (DeviceInfor.mBrand != null && DeviceInfor.mModelNumber != null && DeviceInfor.mBrand.equalsIgnoreCase("meizu")
                && DeviceInfor.mModelNumber.equalsIgnoreCase("m040"))
        {
            read.mEnableOpenGL = read.prefs.getBoolean("EnableOpenGL", true);
        }
        else
            read.mEnableOpenGL = read.prefs.getBoolean("EnableOpenGL", true);
        read.mEnableChmZoom = read.prefs.getBoolean("EnableChmZoom", false);
        // Falls back to mDefaultEnableTwoPage, which the constructor always leaves false.
        read.mEnableTwoPage = (read.prefs.getBoolean("EnableTwoPage", mDefaultEnableTwoPage));

        read.mEnableRestMind = read.prefs.getBoolean("EnableRestMind", true);

        read.mEnableShowSysBar = (read.prefs.getBoolean("EnableShowSysBar", false));
        read.mEnableShowImmersive = (read.prefs.getBoolean("EnableShowImmersive", true));

        // 是否显示未完整行
        read.mEnableShowLastLine = read.prefs.getBoolean("ShowLastLine", false);
        // 音量键翻页
        read.mEnableVolumeKey = read.prefs.getBoolean("VolumeKey", true);
        // 是否启用自定义亮屏时间
        read.mEnableCustomLightUp = read.prefs.getBoolean("EnableCustomLightUp", false);
        // 是否显示真书模式
        read.mEnableRealBook = read.prefs.getBoolean("EnableRealBook", false);
        // 是否开启缩进
        read.mEnableIndent = read.prefs.getBoolean("EnableIndent", true);
        //是否自动播放
        read.mEnableAutoScroll = read.prefs.getBoolean("EnableAutoScroll", false);
        // 是否显示顶部信息栏
        read.mEnableShowTopInfobar = read.prefs.getBoolean("EnableShowTopInfoBar", true);
        // 是否显示底部信息栏
        read.mEnableShowBottomInfobar = read.prefs.getBoolean("EnableShowBottomInfoBar", true);
        // 是否显示电量数字
        read.mEnableShowBatteryNumber = read.prefs.getBoolean("EnableShowBatteryNumber", false);
        // 是否点击屏幕翻下页
        read.mEnableFullScreenNextPage = read.prefs.getBoolean("EnableFullScreenNextPage", false);
        // 是否显示进度
        read.mEnableShowPositionByPage = read.prefs.getBoolean("EnableShowPositionByPage", false);
        
        
        // Light-up time defaults to 0, the rest reminder to 90, both progress style and mode to 0,
        // and auto-scroll speed to 26.
        read.mCustomLightUpTime = read.prefs.getInt("CustomLightUpTime", 0);
        read.mRestMindTime = read.prefs.getInt("RestMindTime", 90);
        read.mCustomReadProgStyle = read.prefs.getInt("CustomReadProgStyle", 0);
        read.mCustomReadProgressMode = read.prefs.getInt("CustomReadProgressMode", 0);
        read.mBookEffectMode = 4;
        read.mAutoScrollMode = read.prefs.getInt("AutoScrollMode", 0);
        read.mAutoScrollSpeed = read.prefs.getInt("AutoScrollSpeed", 26);
        
        read.mTTSMode = read.prefs.getInt("TTSMode", 1);
        read.mTTSSpeed = read.prefs.getInt("TTSSpeed", 50);
        read.mTTSVoiceL = read.prefs.getString("TTSVoiceL", "##_##_##");
        read.mTTSVoiceO = read.prefs.getString("TTSVoiceO", "##_##_##");
        read.mTTSNameL = read.prefs.getString("TTSVoiceNameL", "");
        read.mTTSNameO = read.prefs.getString("TTSVoiceNameO", "");
        read.mTTSRestMindTime = read.prefs.getInt("TTSRestMindTime", 60);
        read.mTTSExitTimeout = read.prefs.getInt("TTSExitTimeout", -1);

        read.mScreenDirection = read.prefs.getInt("ScreenDirection", 0);
        
        read.mEbk3CacheChapLen = Util.getIntValue(read.prefs, "Ebk3CacheChapLen", 5);
        
        // Font Family
        read.mFontFamily = read.prefs.getString("DayFontFamily", FONT_SYSTEM_DEFAULT);
        // The English font family defaults to DEFAULE_FONT_NAME_EN. The Chinese family defaults to
        // FONT_SYSTEM_DEFAULT.
        read.mFontEnFamily = read.prefs.getString("DayFontEnFamily", DEFAULE_FONT_NAME_EN);

        // 文件不存在时回退到默认
        read.mUseTheme = ConfigMgr.isValidedThemes(read.mUseTheme) || THEME_NIGHT.equals(read.mUseTheme) ? read.mUseTheme : mDefaultThemeFile;
        // Style and layout fall back to DEFAULT_USER_FILE_THEME, not to the device defaults, when
        // no preferences file with that name exists. For example, a stored "theme_layout_pad70"
        // with no such file becomes "theme_user".
        read.mUseStyle = FILE.isExist(PATH.getSharePrefsPathName(read.mUseStyle)) ? read.mUseStyle : DEFAULT_USER_FILE_THEME;
        read.mUseLayout = FILE.isExist(PATH.getSharePrefsPathName(read.mUseLayout)) ? read.mUseLayout : DEFAULT_USER_FILE_THEME;

        // 读取具体信息
        read.mRead_Theme = ReadTheme.load(read.mUseTheme);
        // These loads must follow the validation above so they never receive a name whose file is
        // missing.
        read.mRead_Style = ReadStyle.load(read.mUseStyle);
        // The layout is always loaded with mode 0 here. changeLayoutModeTo reloads the same file
        // with another mode.
        read.mRead_Layout = ReadLayoutConfig.load(read.mUseLayout, 0);
        
        read.mEnableShowAnnotation = read.prefs.getBoolean("KEY_READ_ENABLE_ANNOTATION", true);

        // Assigned THEME_NIGHT on every load() without consulting the preferences.
        read.mReadNightStyleFile = THEME_NIGHT;
        
        // 护眼模式
        read.mProtectEyes = read.prefs.getBoolean("KEY_PROTECT_EYES_MODE", false);
        read.mProtectEyesPop = read.prefs.getBoolean("KEY_PROTECT_EYES_POP", true);
        read.mProtectEyesColor = read.prefs.getInt("KEY_PROTECT_EYES_COLOR", DEFAULT_PROTECT_EYES_COLOR);
        read.mProtectEyesIntensity = read.prefs.getInt("KEY_PROTECT_EYES_INTENSITY", DEFAULT_PROTECT_EYES_INTENSITY);
        read.mProtectEyesDim = read.prefs.getInt("KEY_PROTECT_EYES_DIM", DEFAULT_PROTECT_EYES_DIM);
        
        // 语言
        read.mLanguage = read.prefs.getBoolean("KEY_LANGUAGE", LanguageUtil.isTraditional());

        // 横竖屏
        read.mIsVLayout = read.prefs.getBoolean("KEY_HVLAYOUT", false);
        
        // 自动同步
        read.mEnableAutoCloud = read.prefs.getBoolean("AutoCloudSysch", true);        

        // 发表想法时，默认仅自己可见
        read.mEnableSendIdeaOnlyForself = read.prefs.getBoolean("setting_sendidea_onlyforself", false);

        // All cartoon switches default to true, and both cartoon and comic read modes default to
        // 0.
        read.mCartoonDoubleClickZoomable = read.prefs.getBoolean("DclickZoomable", true);
        read.mCartoonNetAlertEnable = read.prefs.getBoolean("cartoon_net_alert", true);
        read.mCartoonSensorEnable = read.prefs.getBoolean("SensorEnable", true);
        read.mEnableDanmu = read.prefs.getBoolean("bookCartoon_danmu", true);
        read.mCartoonReadMode = read.prefs.getInt("CartoonReadMode", 0);
        read.mComicReadMode = read.prefs.getInt("ComicReadMode", 0);
        
        //排序方式
        read.mBookShelfSortMode = read.prefs.getInt("BookShelfSortMode", 3);
        
        read.mEnableBitmapEdger = read.prefs.getBoolean("BitmapEdger", false);
        //是否启动epub自定义字号字体
        read.mEnableEpubChangeFont = read.prefs.getBoolean("EpubChangeFont", true);
        // The returned instance is fully populated, so callers can use buildRenderConfig and
        // getEnableFlag immediately.
        return read;
    }

    /**
     * Each length is converted separately with Util.inToPixel. The theme's fontFamily, when set,
     * overrides both the Chinese and English families. Real-book mode is on only when the layout's
     * realBook and mEnableRealBook are both true; the non-short-circuit & still gives a plain AND
     * on booleans.
     */
    public RenderConfig buildRenderConfig()
    {
        RenderConfig config = new RenderConfig();
        config.setInfobarFontSize(Util.inToPixel(APP.getAppContext(), getInfobarFontSize()));
        config.setFontSize(Util.inToPixel(APP.getAppContext(), mFontSize));
        config.setDefFontSize(Util.inToPixel(APP.getAppContext(), defaultFontSize)); // 不带字号时用默认字号
        config.setFontColor(mRead_Theme.fontColor);
        config.setBgColor(mRead_Theme.bgColor);
        config.setBgImgPath(mRead_Theme.bgImagePath);
        config.isUseBgImgPath(mRead_Theme.useBgImage);

        // A theme font replaces the user's choices for both scripts. Otherwise mFontFamily and
        // mFontEnFamily, from the "DayFontFamily" keys, apply.
        if (mRead_Theme.fontFamily != null)
        {
            config.setFontFamily(mRead_Theme.fontFamily);
            config.setFontEnFamily(mRead_Theme.fontFamily);
        }
        else
        {
            config.setFontFamily(mFontFamily);
            config.setFontEnFamily(mFontEnFamily);
        }

        config.setLineSpace(mRead_Style.lineSpace);
        config.setSectSapce(mRead_Style.sectSpace);
        config.setIndentWidth(mRead_Style.indentWidth);

        config.setIsShowLastLine(mEnableShowLastLine);
        config.setEnableIndent(mEnableIndent);
        
        config.setEnableShowTopInfoBar(mEnableShowTopInfobar);
        config.setEnableShowBottomInfoBar(mEnableShowBottomInfobar);
        
        // The fourth entry of BuildFlags.getOffsets() is added after conversion, so it counts in
        // pixels, not in the layout's unit.
        config.setInfoBarHeight(Util.inToPixel(APP.getAppContext(), mRead_Layout.infoBarHeight)+BuildFlags.getOffsets()[3]);

        // The padding and margin conversions repeat identically in changeLayoutTo and
        // changeLayoutModeTo. A change to how layouts map to RenderConfig must be made in all
        // three places.
        config.setPaddingLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingLeft));
        config.setPaddingRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingRight));
        config.setPaddingTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingTop));
        config.setPaddingBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingBottom));

        config.setMarginLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginLeft));
        config.setMarginRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginRight));
        config.setMarginTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginTop));
        config.setMarginBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginBottom));

        // 真书模式
        config.IsRealBookMode(mRead_Layout.realBook & mEnableRealBook);
        return config;
    }

    /**
     * Loads lazily, only when mRead_Theme is null. Because load() always assigns it, the argument
     * is normally ignored and the current theme is returned.
     */
    public ReadTheme getConfigReadTheme(String useTheme)
    {
        if (mRead_Theme == null)
            mRead_Theme = ReadTheme.load(useTheme);

        return mRead_Theme;
    }

    /**
     * Same lazy pattern: the argument matters only while mRead_Style is null.
     */
    public ReadStyle getConfigReadStyle(String useStyle)
    {
        if (mRead_Style == null)
            mRead_Style = ReadStyle.load(useStyle);

        return mRead_Style;
    }

    /**
     * Same lazy pattern, using mode 0 when it has to load.
     */
    public ReadLayoutConfig getConfigReadLayout(String useLayout)
    {
        if (mRead_Layout == null)
            mRead_Layout = ReadLayoutConfig.load(useLayout, 0);

        return mRead_Layout;
    }

    /**
     * 更改字体颜色
     */
    public void changeFontColor(int color)
    {
        // Changes only the in-memory theme object. Nothing is persisted and no RenderConfig is
        // updated, so callers must push the colour themselves.
        mRead_Theme.fontColor = color;
    }

    /**
     * 更改背景颜色
     */
    public void changeBgColor(int color)
    {
        // Choosing a solid colour also turns off the background image, so a later
        // buildRenderConfig uses the colour.
        mRead_Theme.bgColor = color;
        mRead_Theme.useBgImage = false;
    }

    /**
     * 更改背景图片
     */
    public void changeBgImage(String path)
    {
        // A null path switches the background image off; any non-null path switches it on.
        mRead_Theme.bgImagePath = path;
        mRead_Theme.useBgImage = (path != null);
    }

    /**
     * Reloads the theme, pushes its colours and background into the given config, then saves the
     * name under "UseThemeFile". Unlike buildRenderConfig, a null theme fontFamily leaves the
     * config's current family untouched and the English family is never set. The name is not
     * validated here.
     */
    public void changeThemeTo(String useTheme, RenderConfig config)
    {
        mRead_Theme = ReadTheme.load(useTheme);
        
        config.setFontColor(mRead_Theme.fontColor);
        config.setBgColor(mRead_Theme.bgColor);
        config.setBgImgPath(mRead_Theme.bgImagePath);
        if (mRead_Theme.fontFamily != null)
            config.setFontFamily(mRead_Theme.fontFamily);
        config.isUseBgImgPath(mRead_Theme.useBgImage);

        mUseTheme = useTheme;
        Util.setSetting(prefs, "UseThemeFile", mUseTheme);
        
        // Called last, once mRead_Theme and mUseTheme already hold the new theme.
        ThemeColorHelper.reset();
    }

    public void changeStyleTo(String useStyle, RenderConfig config)
    {
        // Only line spacing, section spacing and indent width reach the config. The new style also
        // changes getEnableFlag's indent bit, because that bit needs indentWidth > 0.
        mRead_Style = ReadStyle.load(useStyle);
        
        config.setLineSpace(mRead_Style.lineSpace);
        config.setSectSapce(mRead_Style.sectSpace);
        config.setIndentWidth(mRead_Style.indentWidth);

        mUseStyle = useStyle;
        Util.setSetting(prefs, "UseStyleFile", mUseStyle);
    }

    /**
     * Loads the named layout with the given mode and converts padding and margins to pixels. It
     * re-applies real-book mode and then persists the name. The infobar height is not updated
     * here, unlike in buildRenderConfig.
     */
    public void changeLayoutTo(String layout, int mode, RenderConfig config)
    {
        mRead_Layout = ReadLayoutConfig.load(layout, mode);
        config.setPaddingLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingLeft));
        config.setPaddingRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingRight));
        config.setPaddingTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingTop));
        config.setPaddingBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingBottom));

        config.setMarginLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginLeft));
        config.setMarginRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginRight));
        config.setMarginTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginTop));
        config.setMarginBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginBottom));

        // 真书模式
        config.IsRealBookMode(mRead_Layout.realBook & mEnableRealBook);
        mUseLayout = layout;
        Util.setSetting(prefs, "UseLayoutFile", mUseLayout);
    }
    
    /**
     * 翻页样式更改，使用当前版面文件
     * @param mode
     * @param config
     */
    public void changeLayoutModeTo(int mode, RenderConfig config)
    {
        // Reloads the current layout file with a new mode and applies it to the config. mUseLayout
        // and the preferences stay unchanged.
        mRead_Layout = ReadLayoutConfig.load(mUseLayout, mode);
        config.setPaddingLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingLeft));
        config.setPaddingRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingRight));
        config.setPaddingTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingTop));
        config.setPaddingBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingBottom));

        config.setMarginLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginLeft));
        config.setMarginRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginRight));
        config.setMarginTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginTop));
        config.setMarginBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginBottom));

        // 真书模式
        config.IsRealBookMode(mRead_Layout.realBook & mEnableRealBook);
    }

    /**
     * Takes a pixel size: the config gets it directly and the field stores Util.pixelToIn of it.
     * For example, 40 px goes to the config as 40, and pixelToIn(40) is saved under "FontSize". A
     * later buildRenderConfig converts the saved value back with inToPixel.
     */
    public void changeFontSizeTo(int size, RenderConfig config)
    {
        mFontSize = Util.pixelToIn(APP.getAppContext(), size);
        config.setFontSize(size);
        Util.setSetting(prefs, "FontSize", mFontSize);
    }

    /**
     * Saved under "DayFontFamily". buildRenderConfig ignores it whenever the active theme defines
     * its own fontFamily.
     */
    public void changeFontFamilyTo(String filePath, RenderConfig config)
    {
        mFontFamily = filePath;
        config.setFontFamily(filePath);
        Util.setSetting(prefs, "DayFontFamily", filePath);
    }

    public void changeFontEnFamilyTo(String filePath, RenderConfig config)
    {
        mFontEnFamily = filePath;
        config.setFontEnFamily(filePath);
        Util.setSetting(prefs, "DayFontEnFamily", filePath);
    }

    /**
     * Persisted under the same "NeightBrightness" key that load() reads.
     */
    public void changeNeightBrightnessTo(float percent)
    {
        mBrightnessForNight = percent;
        Util.setSetting(prefs, "NeightBrightness", mBrightnessForNight);
    }

    public void enableNeightAutoBrightness(boolean state)
    {
        mEnableAutoBrightnessForNight = state;
        Util.setSetting(prefs, "NeightAutoBrightness", mEnableAutoBrightnessForNight);
    }
    
    public void changeBrightnessTo(float percent)
    {
        mBrightness = percent;
        Util.setSetting(prefs, "Brightness", mBrightness);
    }

    public void enableAutoBrightness(boolean state)
    {
        mEnableAutoBrightness = state;
        Util.setSetting(prefs, "AutoBrightness", mEnableAutoBrightness);
    }

    /**
     * Persists only; no RenderConfig is touched. The change reaches the renderer through
     * getEnableFlag's FLAG_ENABLE_TWO_PAGE bit.
     */
    public void enableTwoPage(boolean state)
    {
        mEnableTwoPage = state;
        Util.setSetting(prefs, "EnableTwoPage", mEnableTwoPage);
    }
    
    public void enableCustomLightUp(boolean state)
    {
        mEnableCustomLightUp = state;
        Util.setSetting(prefs, "EnableCustomLightUp", mEnableCustomLightUp);
    }
    
    public void enableRestMind(boolean state)
    {
        mEnableRestMind = state;
        Util.setSetting(prefs, "EnableRestMind", mEnableRestMind);
    }

    public void enableShowSysBar(boolean state)
    {
        mEnableShowSysBar = state;
        Util.setSetting(prefs, "EnableShowSysBar", mEnableShowSysBar);
    }
    
    public void enableShowImmersive(boolean state)
    {
        mEnableShowImmersive = state;
        Util.setSetting(prefs, "EnableShowImmersive", mEnableShowImmersive);
    }
    
    public void enableShowLastLine(boolean state)
    {
        mEnableShowLastLine = state;
        Util.setSetting(prefs, "ShowLastLine", mEnableShowLastLine);
    }
    
    public void enableVolumeKey(boolean state)
    {
        mEnableVolumeKey = state;
        Util.setSetting(prefs, "VolumeKey", mEnableVolumeKey);
    }
    
    public void enableRealBook(boolean state)
    {
        mEnableRealBook = state;
        Util.setSetting(prefs, "EnableRealBook", mEnableRealBook);
    }
    
    public void enableIndent(boolean state)
    {
        mEnableIndent = state;
        Util.setSetting(prefs, "EnableIndent", mEnableIndent);
    }
    
    public void enableShowTopInfoBar(boolean state)
    {
        mEnableShowTopInfobar = state;
        Util.setSetting(prefs, "EnableShowTopInfoBar", mEnableShowTopInfobar);
    }
    
    public void enableShowBottomInfoBar(boolean state)
    {
        mEnableShowBottomInfobar = state;
        Util.setSetting(prefs, "EnableShowBottomInfoBar", mEnableShowBottomInfobar);
    }
    
    public void enableShowBatteryNumber(boolean state)
    {
        mEnableShowBatteryNumber = state;
        Util.setSetting(prefs, "EnableShowBatteryNumber", mEnableShowBatteryNumber);
    }

    public void enableShowPositionByPage(boolean state)
    {
        mEnableShowPositionByPage = state;
        Util.setSetting(prefs, "EnableShowPositionByPage", mEnableShowPositionByPage);
    }
    
    public void enableFullScreenNextPage(boolean state)
    {
        mEnableFullScreenNextPage = state;
        Util.setSetting(prefs, "EnableFullScreenNextPage", mEnableFullScreenNextPage);
    }
    
    /**
     * Updates and persists the field, though getEnableFlag sets the OpenGL bit regardless.
     */
    public void enableOpenGL(boolean state)
    {
        mEnableOpenGL = state;
        Util.setSetting(prefs, "EnableOpenGL", mEnableOpenGL);
    }
    
    public void enableChmZoom(boolean state)
    {
        mEnableChmZoom = state;
        Util.setSetting(prefs, "EnableChmZoom", mEnableChmZoom);
    }
    
    public void changeCustomLightUpTimeTo(int second)
    {
        mCustomLightUpTime = second;
        Util.setSetting(prefs, "CustomLightUpTime", mCustomLightUpTime);
    }
    
    public void changeRestMindTimeTo(int second)
    {
        mRestMindTime = second;
        Util.setSetting(prefs, "RestMindTime", mRestMindTime);
    }
    
    /**
     * Style 1 turns page-position display on and any other value turns it off, and both keys are
     * written. For example, type 2 saves "CustomReadProgStyle" = 2 and "EnableShowPositionByPage"
     * = false.
     */
    public void changeReadProgStyleTo(int type)
    {
        mCustomReadProgStyle = type;
        mEnableShowPositionByPage = (type == 1);
        
        Util.setSetting(prefs, "CustomReadProgStyle", mCustomReadProgStyle);
        Util.setSetting(prefs, "EnableShowPositionByPage", mEnableShowPositionByPage);
    }
    
    public void changeReadProgressModeTo(int mode)
    {
    	mCustomReadProgressMode = mode;
    	
    	Util.setSetting(prefs, "CustomReadProgressMode", mCustomReadProgressMode);
	}
    
    /**
     * Saves under "BookEffectMode", a key that load() does not read back, so only this instance
     * keeps the new value.
     */
    public void changeTurnBookEffectTo(int effect)
    {
        mBookEffectMode = effect;
        Util.setSetting(prefs, "BookEffectMode", effect);
    }
    
    public void changeAutoScrollEffectTo(int type)
    {
        mAutoScrollMode = type;
        Util.setSetting(prefs, "AutoScrollMode", type);
    }
    
    public void changeScreenDirctionTo(int direction)
    {
        mScreenDirection = direction;
        Util.setSetting(prefs, "ScreenDirection", direction);
    }
    
    public void changeEbk3CacheChapLen(int len)
    {
        mEbk3CacheChapLen = len;
        Util.setSetting(prefs, "Ebk3CacheChapLen", len);
    }
    
    /**
     * Persists the enum's name(), so renaming a ReadMode constant would orphan previously saved
     * values.
     */
    public void changeReadModeTo(ReadMode read_Mode)
    {
        mReadMode = read_Mode.name();
        Util.setSetting(prefs, "ReadMode", mReadMode);
    }
    
    /**
     * 自动滚动速度
     * 
     * @param time
     */
    public void changeAutoScrollSpeedTo(int time)
    {
        mAutoScrollSpeed = time;
        Util.setSetting(prefs, "AutoScrollSpeed", mAutoScrollSpeed);
    }
    
    public void changeTTSModeTo(int mode)
    {
        mTTSMode = mode;
        Util.setSetting(prefs, "TTSMode", mode);
    }
    
    public void changeTTSSpeedTo(int speed)
    {
        mTTSSpeed = speed;
        Util.setSetting(prefs, "TTSSpeed", speed);
    }
    
    public void changeTTSVoiceLocalTo(String voiceId)
    {
        mTTSVoiceL = voiceId;
        Util.setSetting(prefs, "TTSVoiceL", voiceId);
    }
    
    public void changeTTSVoiceOnlineTo(String voiceId)
    {
        mTTSVoiceO = voiceId;
        Util.setSetting(prefs, "TTSVoiceO", voiceId);
    }
    
    public void changeTTSVoiceNameLocalTo(String voiceName)
    {
        mTTSNameL = voiceName;
        Util.setSetting(prefs, "TTSVoiceNameL", voiceName);
    }
    
    public void changeTTSVoiceNameOnlineTo(String voiceName)
    {
        mTTSNameO = voiceName;
        Util.setSetting(prefs, "TTSVoiceNameO", voiceName);
    }
    
    public void changeTTSRestMindTime(int time)
    {
        mTTSRestMindTime = time;
        Util.setSetting(prefs, "TTSRestMindTime", mTTSRestMindTime);
    }
    
    public void changeTTSExitTimeout(int timeout)
    {
        mTTSExitTimeout = timeout;
        Util.setSetting(prefs, "TTSExitTimeout", mTTSExitTimeout);
    }

    /**
     * ORs one bit per active switch. For example, with only the top and bottom infobars on, not
     * night mode and not immersive, the result is 0x1 | 0x10 | 0x20 = 49, because the OpenGL bit
     * is always set. Building the mask also calls isNightMode, which updates HighLighter.
     */
    public int getEnableFlag()
    {
        int flag = 0x0;
        {
            flag |= mEnableRealBook ? FLAG_ENABLE_REALBOOK : 0x0;
            flag |= FLAG_ENABLE_OPENGL;
            flag |= mEnableTwoPage ? FLAG_ENABLE_TWO_PAGE : 0x0;
            flag |= mEnableShowSysBar ? FLAG_ENABLE_SHOW_SYSBAR : 0x0;
            flag |= mEnableShowImmersive ? FLAG_ENABLE_SHOW_SYSBAR : 0x0;
            flag |= mEnableShowTopInfobar ? FLAG_ENABLE_SHOW_TOPINFOBAR : 0x0;
            flag |= mEnableShowBottomInfobar ? FLAG_ENABLE_SHOW_BOTTOMINFOBAR : 0x0;
            flag |= mEnableVolumeKey ? FLAG_ENABLE_TURN_PAGE_VOLUMEKEY : 0x0;
            flag |= mEnableFullScreenNextPage ? FLAG_ENABLE_TURN_PAGE_FULLSCREEN : 0x0;
            // Indentation counts only when enabled and the current style has a positive indent
            // width; an indentWidth of 0 clears the bit.
            flag |= (mEnableIndent && mRead_Style.indentWidth > 0) ? FLAG_ENABLE_INDENT : 0x0;
            // Besides testing the theme, this call sets HighLighter's colour light percent, so
            // getEnableFlag has that side effect.
            flag |= isNightMode() ? FLAG_ENABLE_NIGHTMODE : 0x0;
            flag |= isImmersive() ? FLAG_ENABLE_IMMERSIVE : 0x0;
        }
        return flag;
    }
    
    /**
     * Clears both preferences files but leaves this instance's fields unchanged. Only a later
     * load() returns default values.
     */
    @SuppressLint("ApplySharedPref")
    public void reset()
    {
        // 使用commit同步写入
        this.prefs.edit().clear().commit();
        // Order matters here: the clear must commit before the two writes, or it would wipe the
        // freshly written style and layout names and weights.
        APP.getAppContext().getSharedPreferences(DEFAULT_USER_FILE_THEME, APP.getPreferenceMode()).edit().clear().commit();
        APP.getAppContext().getSharedPreferences(DEFAULT_USER_FILE_THEME, APP.getPreferenceMode()).edit()
                .putString("StyleName", "@string/custom").putInt("StyleWeight", 100).commit();
        APP.getAppContext().getSharedPreferences(DEFAULT_USER_FILE_THEME, APP.getPreferenceMode()).edit()
                .putString("LayoutName", "@string/custom").putInt("LayoutWeight", 100).commit();
    }
    
    /**
     * Persisted under "KEY_READ_ENABLE_ANNOTATION", which load() reads with a default of true.
     */
    public void enableAnnotation(boolean enable)
    {
        mEnableShowAnnotation = enable;
        Util.setSetting(prefs, "KEY_READ_ENABLE_ANNOTATION", mEnableShowAnnotation);
    }

    /**
     * Saved under "KEY_READ_NIGHT_PATH", while load() still resets the field to THEME_NIGHT.
     */
    public void changeReadNight(String theme)
    {
        mReadNightStyleFile = theme;
        Util.setSetting(prefs, "KEY_READ_NIGHT_PATH", mReadNightStyleFile);
    }
    
    /**
     * Returns true only when the theme's name equals the localised R.string.night1. In that case
     * HighLighter gets half the font colour's HSL lightness, floored at 0.1: lightness 0.6 gives
     * 0.3, and 0.15 gives 0.1. A dark plain background (lightness < 0.4) also sets a light percent
     * but returns false. Any other theme, or one with a background image, sets 0.
     */
    public boolean isNightMode()
    {
        // Compares against a resource string, so the result depends on the current locale's
        // translation of that resource.
        boolean isNightTheme = mRead_Theme.name.equals(APP.getResources().getString(R.string.night1));
        if (isNightTheme)
        {
            float[] hsl = new float[3];
            Util.rgb2hsl(mRead_Theme.fontColor, hsl);
            float light = hsl[2] / 2;
            light = light < 0.1f ? 0.1f : light;
            HighLighter.setColorLightPercent(light);
            return true;
        }
        else if (!mRead_Theme.useBgImage)
        {
            float[] hsl = new float[3];
            Util.rgb2hsl(mRead_Theme.bgColor, hsl);
            float bgLight = hsl[2];// 背景亮度
            // Only backgrounds darker than 0.4 lightness get a non-zero highlight level; for
            // example, 0.5 falls through and gets 0.
            if (bgLight < 0.4f)
            {
                Util.rgb2hsl(mRead_Theme.fontColor, hsl);
                float fontLight = hsl[2];// 字体亮度
                float dst;// 目标亮度
                // The lighter of the two colours is halved. For example, background 0.2 and font
                // 0.8 gives 0.4, while background 0.3 and font 0.1 gives 0.15, later floored at
                // 0.1.
                if (fontLight > bgLight)// 反转
                    dst = fontLight / 2;
                else

                    dst = bgLight / 2;

                dst = dst < 0.1f ? 0.1f : dst;
                HighLighter.setColorLightPercent(dst);
            }
            else
                HighLighter.setColorLightPercent(0);
        }
        else
            HighLighter.setColorLightPercent(0);
        return false;
    }

    /**
     * Always false in multi-window mode. Otherwise both device support from
     * DeviceInfor.isCanImmersive and the user's mEnableShowImmersive must be true.
     */
    public boolean isImmersive()
    {
        boolean isMuli = APP.isInMultiWindowMode;

        return !isMuli && DeviceInfor.isCanImmersive(APP.getAppContext()) && mEnableShowImmersive;
    }
    
    /**
     * Switches protect-eyes mode without touching the colour, intensity or dim values.
     */
    public void changeProtectEyes(boolean proteced)
    {
        mProtectEyes = proteced;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_MODE", mProtectEyes);
    }

    public void changeProtectEyesPop(boolean mode)
    {
        mProtectEyesPop = mode;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_POP", mProtectEyesPop);
    }
    
    public void changeProtectEyesColor(int color)
    {
        mProtectEyesColor = color;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_COLOR", mProtectEyesColor);
    }
    
    public void changeProtectEyesIntensity(int percent)
    {
        mProtectEyesIntensity = percent;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_INTENSITY", mProtectEyesIntensity);
    }
    
    public void changeProtectEyesDim(int percent)
    {
        mProtectEyesDim = percent;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_DIM", mProtectEyesDim);
    }
    
    /**
     * Restores the colour, intensity and dim defaults through their setters, so each is persisted
     * separately. The on/off and pop flags are left as they are.
     */
    public void recoveryProtectEyesSetting()
    {
        changeProtectEyesColor(DEFAULT_PROTECT_EYES_COLOR);
        changeProtectEyesIntensity(DEFAULT_PROTECT_EYES_INTENSITY);
        changeProtectEyesDim(DEFAULT_PROTECT_EYES_DIM);
    }

    /**
     * Saved under "KEY_LANGUAGE", whose load() default follows LanguageUtil.isTraditional().
     */
    public void changeLanguage(boolean language)
    {
        mLanguage = language;
        Util.setSetting(prefs, "KEY_LANGUAGE", mLanguage);
    }

    /**
     * The parameter is stored directly into mIsVLayout under "KEY_HVLAYOUT".
     */
    public void changeHVLayout(boolean landspace)
    {
        mIsVLayout = landspace;
        Util.setSetting(prefs, "KEY_HVLAYOUT", mIsVLayout);
    }

    public void changeAutoCloud(boolean enable)
    {
        mEnableAutoCloud = enable;
        Util.setSetting(prefs, "AutoCloudSysch", mEnableAutoCloud);
    }
    
    public void enableCartoonNetworkAlert(boolean state)
    {
        mCartoonNetAlertEnable = state;
        Util.setSetting(prefs, "cartoon_net_alert", mCartoonNetAlertEnable);
    }
    
    public void enableCartoonSensorEnable(boolean state)
    {
        mCartoonSensorEnable = state;
        Util.setSetting(prefs, "SensorEnable", mCartoonSensorEnable);
    }
    
    public void enableCartoonDoubleClickZoom(boolean state)
    {
        mCartoonDoubleClickZoomable = state;
        Util.setSetting(prefs, "DclickZoomable", mCartoonDoubleClickZoomable);
    }
    
    /**
     * Cartoon and comic read modes are stored under separate keys and are independent of each
     * other.
     */
    public void setCartoonReadMode(int mode)
    {
        mCartoonReadMode = mode;
        Util.setSetting(prefs, "CartoonReadMode", mCartoonReadMode);
    }

    public void setComicReadMode(int mode)
    {
        mComicReadMode = mode;
        Util.setSetting(prefs, "ComicReadMode", mComicReadMode);
    }

    public void changeCartoonDanmu(boolean danmuEnable)
    {
        mEnableDanmu = danmuEnable;
        Util.setSetting(prefs, "bookCartoon_danmu", mEnableDanmu);
    }
    
    /**
     * Reads only the in-memory flag, so a value committed by a different instance is not seen
     * until the next load().
     */
    public boolean isCartoonDanmuOpened()
    {
        return mEnableDanmu;
    }
    
    /**
     * Shares the "ReadSetting" file, so reset() also clears the bookshelf sort mode.
     */
    public void setBookShelfSortMode(int sort)
    {
        mBookShelfSortMode = sort;
        Util.setSetting(prefs, "BookShelfSortMode", mBookShelfSortMode);
    }
    
    public void changeBitmapEdger(boolean edger)
    {
        mEnableBitmapEdger = edger;
        Util.setSetting(prefs, "BitmapEdger", mEnableBitmapEdger);
    }
    
    public void changeEpubFont(boolean changeFont)
    {
        mEnableEpubChangeFont = changeFont;
        Util.setSetting(prefs, "EpubChangeFont", mEnableEpubChangeFont);
    }

    public void changeSendIdeaOnlyForself(boolean enable)
    {
        mEnableSendIdeaOnlyForself = enable;
        Util.setSetting(prefs, "setting_sendidea_onlyforself", mEnableSendIdeaOnlyForself);
    }
    
    /**
     * Saved by name in changeReadModeTo and read back as a plain string in load(). Constant names
     * therefore act as stored values, and Read is the default when nothing is saved.
     */
    public static enum ReadMode
    {
        Read, // 阅读
        Scroll, // 滚动阅读
        Select, // 选择翻页
        Edit, // 编辑
        AutoScroll;// 自动滚动

        ReadMode()
        {
        }
    }
    
}
