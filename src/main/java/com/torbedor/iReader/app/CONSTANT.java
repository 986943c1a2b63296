/*
 * Gathers the app's shared constants in one holder with no methods: key strings for saved
 * settings, bundles and JSON fields, broadcast action names, link prefixes, and integer codes for
 * book types, load states, page-turn effects, download kinds and similar choices. Every field is
 * final, so nothing here can be reassigned after the class is initialized. Fields set from a
 * String or number literal are compile-time constants, so Java copies their values into each class
 * that reads them, and those classes must be rebuilt when such a value changes here. The dimension
 * and color fields are not: they call PluginRely once, in declaration order, when CONSTANT is
 * first initialized, and keep what it returns. IREADER_RUN_TIMES is also built at initialization,
 * by appending Device.APP_UPDATE_VERSION to its prefix.
 */
package com.torbedor.iReader.app;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;

/**
 * 常量
 */
public class CONSTANT
{
    /** ----------------------------- 设备 ------------------- */
    // 按版本记录的启动次数
    public static final String IREADER_RUN_TIMES = "RunTimes" + Device.APP_UPDATE_VERSION;

    /**
     * Has the same magnitude as INVALID just below, which carries the minus sign, so the two never
     * compare equal; test against the named field rather than a bare number so the two are not
     * confused.
     */
    public static final int SN_GUIDE_IDEA_UPDATE = 9527;

    /** 无效值 */
    public static final int INVALID = -9527;
    public static final int MODE_SHIFT = 30;

    /** 密码登陆 + 快速登陆 */
    public static final int IS_OLD_USER = 1;
    /** 密码登陆 */
    public static final int OLD_USER_AND_FIRST_SHOW = 3;	
    /** 密码登陆bundle key */
    public static final String OLD_USR_AND_FIRST_SHOW = "oldUsrAndFirstShow";
    /** 统计2.0 */
    public static final String TAG_REALTIME = "realtime2";
    /** 统计2.0 */
    public static final String TAG_CHAPTER_AD = "chapad2";
    /** 统计2.0 */
    public static final String TAG_AD = "ad2";
    public static final int AD_LOG_TYPE_BOOK_CHAP = 2;

    /** 请求记录缓存时间 */
    public static final String KEY_REQUEST_RECORD_CACHE_TIME = "request_record_cache_time";
    /** 书摘变更时间保存 */
    public static final String KEY_LAST_REQUEST_DIGEST_TIME = "KEY_LAST_REQUEST_DIGEST_TIME";
    /** 更新提示 */
    public static final String KEY_VERSION_TIP_DATE = "VersionTipDate";

    /** 版本信息 */
    public static final String KEY_VERSION_INFO = "VersionInfo";

    /**
     * 加密方式
     */
    public static final String ENCRYPT_METHOD = "encrypt_method";

    /**
     * Three distinct load codes, 0, 1 and 2, so a branch on them can rely on no two being equal. A
     * new state needs a value outside this set. Note that 0 is also the value of
     * OVER_STATE_UNFINISHED below, so a bare int does not say which of the two families it came
     * from.
     */
    public static final int LOAD_STATE_REFRESH = 0;
    public static final int LOAD_STATE_LOAD_MORE = 1;
    public static final int LOAD_STATE_LOAD_CENTER = 2;

    /**
     * A two-value flag, 0 and 1; any other int read from elsewhere matches neither constant, so
     * code that branches on it needs a default path.
     */
    public static final int OVER_STATE_UNFINISHED = 0;
    public static final int OVER_STATE_FINISHED = 1;

    /** Tab Key */
    public static final String TAB_POSITION = "navPosition";

    /** 书城pageid */
    public static final String TAB_STORE_POSITION_COMID = "storePositionComId";
    /** 启动间隔 */
    public static final String KEY_LAUNCH_INTERVAL = "APP_LAUNCH_INTERVAL";

    /**
     * A bare file name with no directory part; the .apk extension is part of the literal itself.
     */
    public static final String HUA_FU_BAO_APK = "huafubao.apk";
    public static final String KEY_VERSION_UPDATE_TYPE = "Version_Update_Type";
    public static final String KEY_PUSH_CALENDAR_SWITCH = "EnableCalendarPush"; // 日历推送
    public static final String KEY_WLAN_MAC = "wlan_mac_address";
    /**
     * The key text equals the field name, so renaming the field with a refactoring tool leaves the
     * stored text unchanged unless the literal is edited too.
     */
    public static final String KEY_STATUS_BAR_TYPE = "KEY_STATUS_BAR_TYPE";
    /**
     * The literal reads VersionLastest; code must go through this constant, because a correctly
     * spelled string would name a different key.
     */
    public static final String KEY_VERSION_LASTEST = "VersionLastest";

    public static final String JSON_ADD_BOOKSHELF_ONLY = "jsonClientAddToBookshelfOnly";
    public static final String KEY_CHAP_DIR_CHECKED_TIME = "chap_dir_checked_time";

    /**
     * An int, 1, whereas KEY_DIR_TEMP_VERSION beside it is a String; the two have different types,
     * so passing one where the other is expected fails to compile.
     */
    public static final int DIR_TEMP_VERNUM = 1;
    public static final String KEY_DIR_TEMP_VERSION = "dir_temp_version";
    public static final String FONT_LIST_DOWNLOADED = "KEY_FONT_LIST";

    /**
     * Bookshelf element names, each a distinct lowercase string; two fields with the same text
     * would be indistinguishable to any code that compares by string, so new entries need fresh
     * text.
     */
    public static final String BOOKSHELF_RECOMMEND_BOOK = "recommend_ebook";
    public static final String BOOKSHELF_MENU_BUTTON = "bookshelf_menu_button";
    public static final String BOOKSHELF_SIDEBAR_BUTTON = "bookshelf_sidebar_button";
    public static final String BOOKSHELF_RECOMMEND_AD = "recommend_ad";
    public static final String BOOKSHELF_SEARCH_BUTTON = "search_button";
    public static final String BOOKSHELF_PLUS_COVER = "bookshelf_plus_cover";
    public static final String BOOKSHELF_EBOOK_COVER = "bookshelf_ebook_cover";
    public static final String BOOKSHELF_FOLDER_COVER = "bookshelf_folder_cover";
    /**
     * The text reads bookself_folder_ebook_cover, unlike the bookshelf_ start of its neighbours,
     * so a lookup by the bookshelf_ prefix would not find it; refer to it only through this field.
     */
    public static final String BOOKSHELF_FOLDER_BOOK_COVER = "bookself_folder_ebook_cover";
    public static final String BOOKSHELF_DELETE_NUM = "bookshelf_delete_num";

    /**
     * Each pair here is a key and the same key plus a suffix, server_time and server_time_elapsed,
     * data_digest and data_digest_detail; as separate strings, a write under one leaves the other
     * untouched.
     */
    public static final String SERVER_TIME = "server_time";
    public static final String SERVER_TIME_ELAPSED = "server_time_elapsed";
    public static final String DATA_DIGEST = "data_digest";
    public static final String DATA_DIGEST_DETAIL = "data_digest_detail";

    /**
     * Two plain ints, 106 and 96, with no unit attached here; as compile-time constants they are
     * copied into each caller, so a new value reaches only code rebuilt after the change.
     */
    public static final int COVER_WID = 106;
    public static final int COVER_HEI = 96;

    public static final String KEY_LAST_REQUEST_DAY = "KEY_LAST_REQUEST_DAY";
    public static final String KEY_DATA = "KEY_DATA";
    /** 版本号 */
    public static final String KEY_VERSION = "iReader_version";
    /**
     * The text is KEY_VERSION's text plus _task_use, so the two keys hold independent values and
     * updating one does not update the other.
     */
    public static final String KEY_VERSION_TASK_USE = "iReader_version_task_use";
    public static final String KEY_VERSION_URL = "VersionURL";
    public static final String KEY_VERSION_CHECK_DATE = "VersionCheckDate";
    /**
     * The literal reads HasAddShorCut; only the constant reliably names this key.
     */
    public static final String KEY_HAS_ADD_SHORTCUT = "HasAddShorCut";
    public static final String KEY_VERSION_APPID = "VersionAppID";
    /**
     * EnableNight here, KEY_READ_NIGHT and KEY_READ_THEME_DAY_NIGHTMODE further down are three
     * different strings, so they name three separate entries and reading one never reflects a
     * write to another.
     */
    public static final String KEY_NIGHT = "EnableNight";
    public static final String KEY_AUTO_NIGHT_MODE = "AutoNightMode";
    public static final String KEY_FONT_PATH = "FontPath";

    /** key sharePreference存储 - 字体大小 */
    public static final String KEY_READ_FONTSIZE = "FontSize";
    /** 行间距 */
    public static final String KEY_READ_STYLE_LINESPACE = "LineSpace";
    /** 段间距 */
    public static final String KEY_READ_STYLE_SECTSPACE = "SectSpace";
    /** 段首缩进 */
    public static final String KEY_READ_STYLE_INDENTCHAR = "IndentChar";
    /* 图书已插入数据库标记 */
    public static final String HAS_INSERT_BOOK_TO_DB_KEY = "book_2_db_insert";    
    /**
     * Page-turn codes run 0 through 8 with no gaps or repeats, so each code maps to exactly one
     * effect; an added effect needs 9 or higher to stay unique.
     */
    public static final int PAGE_TURNING_EFFECT_NONE = 0;
    public static final int PAGE_TURNING_EFFECT_HORIZONTAL_SCROLL = 1;
    public static final int PAGE_TURNING_EFFECT_VERTICAL_SCROLL = 2;
    public static final int PAGE_TURNING_EFFECT_HORIZONTAL_EXPAND = 3;
    public static final int PAGE_TURNING_EFFECT_VERTICAL_EXPAND = 4;
    public static final int PAGE_TURNING_EFFECT_REALBOOK = 5;
    public static final int PAGE_TURNING_EFFECT_FADEINOUT_SCROLL = 6; // 淡入淡出
    public static final int PAGE_TURNING_EFFECT_TO_NEXT_SCROLL = 7; // 跳到下一屏
    public static final int PAGE_TURNING_EFFECT_TO_PRE_SCROLL = 8; // 跳到前一屏

    /*---------------------------------服务器端---------------------------*/
    public static final String JSON_CODE = "code";
    public static final String JSON_BODY = "body";
    public static final String JSON_MSG = "msg";
    /**
     * Unlike the lowercase code, body and msg above, this name is Data with a capital D; JSON
     * field names are case-sensitive, so a field sent as data would not match it.
     */
    public static final String JSON_DATA = "Data";

    // 支付宝支付常量
    public static final String ZHI_FU_BAO_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    // 户名
    public static final String ZHI_FU_BAO_SELLER = "YOUR_ALIPAY_PARTNER_ID";
    public static final String ZHI_FU_BAO_APK = "alipay.apk";

    public static final String ZY_SKIN = "zy.skin";
    /**
     * Holds the same text as the package of the imported R class, so if that package is renamed
     * this string no longer matches it and both must change together.
     */
    public static final String FREE_PACKAGENAME = "com.vellelor.iReaderFree";

    /**
     * A String, not an int: comparing it with a code read from a response needs equals, because ==
     * on Strings compares references and a parsed "0" may be a different object from this literal.
     */
    public static final String REQUEST_SUCCESS = "0";

    @VersionCode(10500)
    public static final float DIMAMOUNT_DIALOG_DEFAULT = 0.0f;
    /**
     * Local book type codes, with -1 for unknown; the values are sparse (1, 5, 6, 11, 13, 24, 26,
     * 27), so they are not suited to serve directly as array indexes.
     */
    public static final int BOOKTYPE_UNKNOWN = -1;
    public static final int BOOKTYPE_TXT = 1;
    public static final int BOOKTYPE_OEB = 5;
    public static final int BOOKTYPE_IMG = 6;
    public static final int BOOKTYPE_NONE = 11;
    public static final int BOOKTYPE_NET = 13; // 网络书,不支持下载
    /**
     * This field and BOOKTYPE_ALBUM on the next line both hold 27, so a comparison with either
     * matches both kinds, and a switch may list only one of them as a case label since duplicate
     * labels do not compile.
     */
    public static final int BOOKTYPE_NEWEST = 27; // 刊物
    public static final int BOOKTYPE_ALBUM = 27;
    public static final int BOOKTYPE_VOICE = 26;
    public static final int BOOKTYPE_SERIALIZED_EPUB = 24; // 连载电子书

    public static final String BUNDLE_PRE_PAGEURL = "eventPrePageUrl";

    /**
     * Book id 0 is taken by this notebook value, so 0 cannot also stand for an absent id wherever
     * this constant is checked.
     */
    public static final int BOOK_ID_NOTEBOOK = 0;

    public static final String FILE_INTERNAL_BOOKS = "file_internal_books";

    // 艾瑞sdk
    public static final String AIRI_APPKEY = "YOUR_AIRI_APPKEY";

    /**
     * Book source codes run from 0 to 5 with no gaps; 0 is the none case, so an int field left at
     * Java's default value already reads as ZY_BOOK_SRC_NONE.
     */
    public static final int ZY_BOOK_SRC_NONE = 0;
    /**
     * 新用户
     */
    public static final int ZY_BOOK_SRC_NEWUSER = 1;
    /**
     * 推荐
     */
    public static final int ZY_BOOK_SRC_RECOMEND = 2;
    /**
     * 内置
     */
    public static final int ZY_BOOK_SRC_INNER = 3;
    /**
     * 导入
     */
    public static final int ZY_BOOK_SRC_IMPORT = 4;
    /**
     * 同步
     */
    public static final int ZY_BOOK_SRC_BK_WD = 5;

    public static final String KEY_URL_BACKUP = "Url_BackUp";
    public static final String KEY_URL_RESTORE = "Url_Restore";
    /**
     * A two-letter key, AT; short keys collide easily, so any new key text must be checked against
     * this one as well.
     */
    public static final String KEY_ACCOUNT_TOKEN = "AT";
    /**
     * Position heads share a pattern: a leading slash, a format tag and a trailing underscore, so
     * text appended directly after the head stays apart from it. Three heads depart from this
     * below: the UMD image head has no trailing underscore, and the EBK3 and EPUB byte heads begin
     * with a bar instead of a slash.
     */
    public static final String LASTPAGE_HEAD_EBK2_BYTE = "/EBK2_byte_";
    public static final String LASTPAGE_HEAD_TXT_URL = "/TXT_page_";
    public static final String LASTPAGE_HEAD_TXT_BYTE = "/TXT_byte_";
    // UMD 图片页起始位置
    public static final String LASTPAGE_HEAD_UMD_IMG = "/UMD_c";
    public static final String LASTPAGE_HEAD_UMD_BYTE = "/UMD_byte_";
    public static final String LASTPAGE_HEAD_PDB_PAGE = "/PDB_page_";
    public static final String LASTPAGE_HEAD_PDB_BYTE = "/PDB_byte_";
    /**
     * PDB has three heads, page, byte and rbyte; after /PDB_ they part at the next letter, so
     * /PDB_byte_ is not a prefix of /PDB_rbyte_ and a startsWith test on one never matches the
     * other.
     */
    public static final String LASTPAGE_HEAD_PDB_RBYTE = "/PDB_rbyte_";
    /**
     * EBK2/EBK3/EBKH/OEB阅读记录
     */
    public static final String LASTPAGE_HEAD_EBK3_CHAPTER = "/EBK3_c_";
    /**
     * Begins with a bar rather than a slash, the same choice as the EPUB byte head below, while
     * both chapter heads keep the slash.
     */
    public static final String LASTPAGE_HEAD_EBK3_BYTE = "|EBK3_byte_";
    /** EPUB阅读记录 */
    public static final String LASTPAGE_HEAD_EPUB_CHAPTER = "/EPUB_c_";
    /**
     * At three characters, |b_ is the shortest head and carries no format tag, so only its bar and
     * letter set it apart from other text.
     */
    public static final String LASTPAGE_HEAD_EPUB_BYTE = "|b_";
    public static final String KEY_EBK3_ONLINE_CACHE_CHAP_SIZE = "Ebk3CacheChapLen";

    // AES密钥
    public static final String AES_KEY = "aesKey";
    public static final String KEY_NICKNAME = "Nickname";
    public static final String KEY_ZYEID = "UserZy";
    public static final String KEY_AVATAR = "UserAvatar";
    /** 头像更新时间 */
    public static final String KEY_AVATAR_LAST_MODIFIED = "KEY_AVATAR_MODIFIED";
    // —用户类型-
    public static final String KEY_USERTYPE = "UserType";
    public static final String KEY_USERNAME = "UserName";
    public static final String KEY_USERID = "UserID";
    public static final String KEY_USERHASPWD = "UserHasPwd";
    public static final String KEY_USERBINDWX = "UserBindWX";
    /**
     * Both the field name and the text read Compang; refer to the key through this constant rather
     * than retyping it.
     */
    public static final String KEY_USERCOMPANG_SIGN = "UserCompangSign";

    /**
     * The short names bid, bname, btype, cid and cname sit beside the longer bookKey, page and
     * content; they differ from the book_name and book_id keys further down, so the two sets
     * cannot be mixed for the same entry.
     */
    public static final String BOOK_ID = "bid";
    public static final String BOOK_NAME = "bname";
    public static final String BOOK_TYPE = "btype";
    public static final String BOOK_KEY = "bookKey";
    public static final String BOOK_PAGE = "page";
    public static final String BOOK_CONTENT = "content";
    public static final String CHAPTER_ID = "cid";
    public static final String CHAPTER_NAME = "cname";

    /**
     * A float literal, so the f suffix is required; without it the value would be a double, and
     * Java does not narrow a double constant to float implicitly, so it would not compile.
     */
    public static final float SKIN_DETAIL_WH_RATIO = 0.6318367f;

    /**
     * android渠道
     */
    public static final int ANDROID_FID = 71;
    /**
     * 推送总开关
     */
    public static final String KEY_PUSH_SWITCH = "EnablePush";

    /**
     * 章尾广告插页前缀
     */
    public static final String PREFIX_PAGE_AD = "insertTailPageAD:";

    /** RGBA模式编码 */
    public static final String IMG_PNG = ".png";
    /** RGB模式编码 */
    public static final String IMG_JPG = ".jpg";
    /** 跳转应用市场 */
    public static final String PLUS_GO_MARKET = "goMarket";
    /** 书城免费图书跳转本地remind key */
    public static final String KEY_GOTO_STORE_REMIND_TIME = "goto_store_remind_time";
    /** 限时免费状态key */
    public static final String KEY_FREE_LIMIT_DATE = "request_free_limit_date";
    public static final String PLUS_GO_LOCAL = "goLocal";
    public static final String PLUS_GO_BOOKSTORE = "goBookstore";

    /* 设置-关于 */
    public static final String KEY_SOFT_UPDATE_URL = "updateURL";
    public static final String KEY_SOFT_UPDATE_IS_DIFF = "isDiffUpdate";
    public static final String APPLY_SKIN_FLAG = "apply_skin_flag_about";

    /**
     * public final static means the same as public static final; Java gives modifier order no
     * meaning.
     */
    public final static String KEY_HIGHLIGHT_LINE_COLOR = "HighlightColor";
    public final static String KEY_HIGHLIGHT_NOTES_TYPE = "HighlightNotesType";
    public final static String KEY_ENABLE_DRAW_LINEAREA = "EnableDrawLineArea";
    public final static String KEY_ENABLE_DRAW_MARGINAREA = "EnableDrawMarginArea";
    public final static String KEY_ENABLE_DRAW_RENDERAREA = "EnableDrawRenderArea";
    public final static String KEY_ENABLE_DRAW_SECTAREA = "EnableDrawSectArea";
    /** epub 用户可更换默认字体 */
    public static final String KEY_EPUB_CHANGE_FONT = "EpubChangeFont";
    public static final String KEY_PHONE = "UserPhone";
    public static final String KEY_PASSWORD = "Password";

    public static final String HAS_STARTED_APP = "HAS_STARTED_APP";   
    // 短信发送结果广播
    public static final String BROADCAST_SMS_SEND_RESULT = "com.torbedor.iReader.smssendresult";
    
 // 阅读效果 模式
    public static final String KEY_READ_BOOKEFFECTMODE = "BookEffectMode";
    // -自定义亮度设置-
    public static final String KEY_READ_ENABLE_CUSTOMLIGHTUP = "EnableCustomLightUp";
    public static final String KEY_READ_CUSTOMLIGHTUPTIME = "CustomLightUpTime";
    /**
     * Day and night brightness are separate keys, and the night ones keep the Neight spelling in
     * their text, so NightBrightness would name a different entry than these.
     */
    public static final String KEY_READ_BRIGHTNESS = "Brightness";
    public static final String KEY_READ_BRIGHTNESS_NEIGHT = "NeightBrightness";
    public static final String KEY_READ_AUTOBRIGHTNESS = "AutoBrightness";
    public static final String KEY_READ_AUTOBRIGHTNESS_NEIGHT = "NeightAutoBrightness";
    public static final String KEY_READER_SKIN = "ReaderTheme";
    // -屏幕设置-
    public static final String KEY_KEEP_SCREEN_ON = "KeepScreenOn";
    public static final String KEY_SCREEN_ORIENTATION = "ScreenOrientation";
    public static final String KEY_SCREEN_BRIGHTNESS = "ScreenBrightness";
    public static final String KEY_SCREEN_BRIGHTNESS_STEP = "ScreenBrightnessStep";
    public static final String KEY_SCREEN_OFF_HOUR = "ScreenOffHourKey";
    public static final String KEY_SCREEN_OFF_MIN = "ScreenOffMinKey";
    public static final String KEY_REST_INTERVAL = "RestInterval";
    
 // -滚屏模式-
    public static final String KEY_READ_AUTOSCROLLMODE = "AutoScrollMode";
    public static final String KEY_READ_ENABLE_AUTOSCROLL = "EnableAutoScroll";
    // 滚屏速度
    public static final String KEY_READ_AUTOSCROLLSPEED = "AutoScrollSpeed";
    public static final String KEY_GEN_LAST_BROWSE_DIR = "LastBrowseDir";
    public static final String KEY_GEN_BOOK_LIBRARY = "BookLibrary";
    public static final String KEY_GEN_ICON_TYPE = "IconType";
    public static final String KEY_GEN_BACKUP_PATH = "BackupPath";
    // -实体模式-
    public static final String KEY_READ_ENABLE_REALBOOK = "EnableRealBook";
    /**
     * Three real-book layout keys ending Scroll, One and Two, the same suffixes used by the margin
     * and padding key sets further down.
     */
    public static final String KEY_READ_LAYOUT_REALBOOK_SCROLL = "RealBookScroll";
    public static final String KEY_READ_LAYOUT_REALBOOK_ONE = "RealBookOne";
    public static final String KEY_READ_LAYOUT_REALBOOK_TWO = "RealBookTwo";
    // -昼夜设置-
    // 昼夜模式
    public static final String KEY_READ_NIGHT = "KEY_READ_NIGHT";
    /**
     * The field name ends in FILE but its text ends in _PATH; code must use the field, not a guess
     * at the text from its name.
     */
    public static final String KEY_READ_NIGHT_FILE = "KEY_READ_NIGHT_PATH";
    public static final String KEY_HVLAYOUT = "KEY_HVLAYOUT";
    // 保护眼睛
    // 色彩
    public static final String KEY_PROTECT_EYES_COLOR = "KEY_PROTECT_EYES_COLOR";
    // 退出保护眼睛模式时是否弹出提示
    public static final String KEY_PROTECT_EYES_POP = "KEY_PROTECT_EYES_POP";
    // 保护眼睛模式
    public static final String KEY_PROTECT_EYES_MODE = "KEY_PROTECT_EYES_MODE";
    // 透明度(百分比)
    public static final String KEY_PROTECT_EYES_INTENSITY = "KEY_PROTECT_EYES_INTENSITY";
    // 保护眼睛调光
    public static final String KEY_PROTECT_EYES_DIM = "KEY_PROTECT_EYES_DIM";
    /** 原文截取提示气泡标记. */
    public static final String KEY_BITMAP_EDGER = "BitmapEdger";
    /** 开启单页两页布局 */
    public static final String KEY_READ_ENABLE_TWOPAGE = "EnableTwoPage";

    /** key sharePreference存储 - 读屏 - 自定义 */
    public static final String KEY_READ_MODE = "ReadMode";
    
    // 旧屏幕底部进度显示模式
    public static final String KEY_READ_PROGRESS_MODE = "CustomReadProgressMode";
    /**
     * CustomReadProgStyle is a separate key from CustomReadProgressMode above despite the shared
     * start, so each holds its own value.
     */
    public static final String KEY_READ_PROGSTYLE = "CustomReadProgStyle";
    /** 阅读记录 */
    public static final String KEY_READ_RECORD = "ReadRecord";
    /** 滑动翻页 动画效果开关 */
    public static final String KEY_DISABLE_ANIMATION = "DisableAntimation";
    
    /** 阅读样式记录 */
    public static final String KEY_READ_STYLE_REC = "ReadStyleRec";
    /** 常用布局名 */
    public static final String KEY_READ_STYLE_NAME = "StyleName";
    /** 常用布局权重 */
    public static final String KEY_READ_STYLE_WEIGHT = "StyleWeight";
    /** 常用布局缩略图 */
    public static final String KEY_READ_STYLE_THUMB = "StyleThumb";
    /** 在用布局文件 */
    public static final String KEY_READ_USESTYLE_FILE = "UseStyleFile";
    
    /** 行距 */
    public static final int DP_LINE_SPACE_14_M = PluginRely.getDimen(R.dimen.common_text_linespace_14_M);
    /** 排版模式 横版 竖版 自定义 */
    public static final String KEY_CARTOON_READMODE = "CartoonReadMode";
    /** 在用布局文件 */
    public static final String KEY_READ_USELAYOUT_FILE = "UseLayoutFile";

    /** 页面左右边距 */
    public static final int DP_PAGE_MARGIN_HOR = PluginRely.getDimen(R.dimen.common_page_margin_hor);

    /**
     * Each DP_ field calls PluginRely.getDimen while CONSTANT initializes, in textual order after
     * DP_LINE_SPACE_14_M and DP_PAGE_MARGIN_HOR above. If a call throws, class initialization
     * fails with ExceptionInInitializerError and later uses of the class throw
     * NoClassDefFoundError, so PluginRely must be able to resolve resources before any of these
     * fields is first read.
     */
    public static final int DP_48 = PluginRely.getDimen(R.dimen.dp_48);
    public static final int DP_24 = PluginRely.getDimen(R.dimen.dp_24);
    public static final int DP_20 = PluginRely.getDimen(R.dimen.dp_20);
    public static final int DP_18 = PluginRely.getDimen(R.dimen.dp_18);
    public static final int DP_16 = PluginRely.getDimen(R.dimen.dp_16);
    public static final int DP_15 = PluginRely.getDimen(R.dimen.dp_15);
    public static final int DP_14 = PluginRely.getDimen(R.dimen.dp_14);
    public static final int DP_13 = PluginRely.getDimen(R.dimen.dp_13);
    public static final int DP_12 = PluginRely.getDimen(R.dimen.dp_12);
    public static final int DP_11 = PluginRely.getDimen(R.dimen.dp_11);
    public static final int DP_10 = PluginRely.getDimen(R.dimen.dp_10);
    public static final int DP_8 = PluginRely.getDimen(R.dimen.dp_8);
    public static final int DP_6 = PluginRely.getDimen(R.dimen.dp_6);

    /**
     * The number in each name is the name of the resource read, not necessarily the stored value;
     * the int held is whatever getDimen returns for it, fixed once at initialization and not
     * refreshed if resources later change.
     */
    public static final int DP_5 = PluginRely.getDimen(R.dimen.dp_5);

    public static final int DP_4 = PluginRely.getDimen(R.dimen.dp_4);

    public static final int DP_3 = PluginRely.getDimen(R.dimen.dp_3);

    public static final int DP_2 = PluginRely.getDimen(R.dimen.dp_2);
    public static final int DP_1 = PluginRely.getDimen(R.dimen.dp_1);

    /** 行距 12 */
    public static final int DP_LINE_SPACE_12 = PluginRely.getDimen(R.dimen.common_text_linespace_12);

    public static final String IS_SHOW_NOTEBOOK = "is_show_notebook";
    
    /**
     * Colors are read once through PluginRely.getColor when the class initializes; since the
     * fields are final, a later resource or theme change does not refresh them.
     */
    public static final int EINK_COLOR_DARK = PluginRely.getColor(R.color.eink_dark);
    public static final int EINK_COLOR_LIGHT = PluginRely.getColor(R.color.eink_light);
    public static final int EINK_COLOR_DISABLE = PluginRely.getColor(R.color.eink_disable);
    public static final int EINK_COLOR_DIVIDER_LIGHT = PluginRely.getColor(R.color.eink_divider_light);
    /**
     * Disabled alpha as a fraction and on a 0 to 255 scale: 255 × 0.3 = 76.5 and the int keeps 76,
     * so the two forms differ by half a step.
     */
    public static final float ALPHA_DISABLE_FLOAT = 0.3f;
    public static final int ALPHA_DISABLE_INT = 76;//255*0.3
    
    /**
     * Pressed alpha in the same two forms: 255 × 0.6 = 153 exactly, so here the int matches the
     * fraction with no rounding.
     */
    public static final float ALPHA_PRESSED_FLOAT = 0.6f;
    public static final int ALPHA_PRESSED_INT = 153;//255*0.6

    public static final String SP_KEY_RECOMMEND = "sp_bkshelf_recommend";
    public static final String SP_KEY_RECOMMEND_BK = "sp_bkshelf_recommend_bk";
    /**
     * Ends in an underscore, unlike its neighbours, so its text reads as a start to which more
     * text is joined rather than a complete key.
     */
    public static final String SP_KEY_BK_WD_ORIGIN = "sp_key_bk_wd_origin_";
    public static final String KEY_RECOMMEND_HAS_CLICKED = "RecommendClicked";

    public static final String KEY_UZIP_FZYH = "KEY_UZIP_FZYH";
    public static final String KEY_UZIP_NotoSerif = "KEY_UZIP_NotoSerif";

    // 想法请求数量上限
    public static final int IDEA_REQUEST_PARACENTER_TOTAL = 15;
    /**
     * Three independent caps, 15 then 3 and 3; the last two share a value but are separate fields,
     * so changing one leaves the other as it is.
     */
    public static final int IDEA_REQUEST_PENCENTER_TOTAL = 3;
    public static final int IDEA_REQUEST_REQUEST_BEFORE_TOTAL = 3;

    /**
     * Download type codes 1, 2 and 5; 3 and 4 are not defined here, so a value of 3 or 4 matches
     * none of these constants.
     */
    public static final int DOWNLOAD_TYPE_FULL = 1;
    public static final int DOWNLOAD_TYPE_CHAP_ONE = 2;
    public static final int DOWNLOAD_TYPE_CHAP_PACK = 5;
    /** QQ钱包支付回调scheme */
    public static final String QQWALLET_CALLBACK_SCHEME = "qwalletpaycom.vellelor.iReaderFree";
    public static final int TYPE_CHAPTER_TAIL_SERIALIZED = 0;// 连载
    public static final int TYPE_CHAPTER_TAIL_OVER_STATUS = 1;// 大结局
    public static final String KEY_BOOKSYNC_AUTO_UPLOAD_NUM = "KEY_BOOKSYNC_AUTO_UPLOAD_NUM";
    public static final String KEY_UPLOAD_SEND_BOOK_DATA = "uploadSendBookData";
    /**
     * The three upload keys differ only in their suffix, none, V5400 or V7800, so their strings
     * name three independent entries.
     */
    public static final String KEY_UPLOAD_SEND_BOOK_DATA_V5400 = "uploadSendBookDataV5400";
    public static final String KEY_UPLOAD_SEND_BOOK_DATA_V7800 = "uploadSendBookDataV7800";
    public static final String KEY_UPLOAD_CRASHLOG = "key_upload_crashlog";
    public static final String KEY_UPLOAD_HTTPCHANNEL_ERROR_TIMEOUT = "up_hc_err_timeout";
    public static final String KEY_FONTS_PACKAGE_VER = "fonts_package_ver";
    /** 阅读界面网络告警 */
    public static final String NET_WARN_KEY = "net_warn_key";
    /** 网络变化广播 */
    public static final String NET_ACTION_CHANGE = "com.torbedor.iReader.net.change";
    /**
     * Plain lowercase keys with no dotted prefix, unlike the action string above them.
     */
    public static final String NET_ACTION_CHANGE_P_LASTTYPE = "lastType";
    public static final String NET_ACTION_CHANGE_P_NEWTYPE = "newType";
    /** 默认阅读模式 语速 */
    public static final String KEY_READ_TTS_SPEED = "TTSSpeed";
    /** 在线TTS 音色 */
    public static final String KEY_READ_TTS_VOICE_ONLINE = "TTSVoiceO";
    /** 本地TTS 音色 */
    public static final String KEY_READ_TTS_VOICE_LOCAL = "TTSVoiceL";
    /** 在线TTS 音色，备份 */
    public static final String KEY_READ_TTS_VOICENAME_ONLINE = "TTSVoiceNameO";
    /** 本地TTS 音色，备份 */
    public static final String KEY_READ_TTS_VOICENAME_LOCAL = "TTSVoiceNameL";
    /** 默认阅读模式 声音 */
    public static final String KEY_READ_TTS_MODE = "TTSMode";
    /** 默认默认音色 */
    public static final String KEY_READ_TTS_DEFAULT_VOICE = "##_##_##";
    /** 休息记忆值key */
    public static final String KEY_READ_TTS_RESTMINDTIME = "TTSRestMindTime";
    /** 默认音色索引 */
    public static final int READ_TTS_INDEX_DEFAULT = 0;
    
    /**
     * The literal is spelled atuo_download_font; callers must use this constant, because a
     * correctly spelled string would be a different key.
     */
    public static final String KEY_AUTO_DOWNLOAD_FONT = "atuo_download_font";

    /** 支付 */
    public static final String ACTION_FEE = "action_fee";
    /** 登陆 */
    public static final String ACTION_LOGIN = "action_login";
    /** 消息中心拉取数量 */
    public static final String ACTION_MSG_CENTER_PULLNUM = "pull_msgcenter_num";
    /** 长连接通知 */
    public static final String ACTION_NOCKET_NOTIFY = "nocket_notify";
    /**
     * Three keys with the key_nocket_ prefix, all lowercase; the message-id key is spelled messid
     * in its text.
     */
    public static final String KEY_NOCKET_HEART_BEAT_PERIOD = "key_nocket_heart_beat_period";
    public static final String KEY_NOCKET_MESSAGE_ID_HISTORY = "key_nocket_messid_history";
    public static final String KEY_NOCKET_SOCKET_TOKEN = "key_nocket_socket_token";

    /** 定义layout 权重 */
    public static final String KEY_READ_LAYOUT_WEIGHT = "LayoutWeight";
    /** 定义layout 缩略图 */
    public static final String KEY_READ_LAYOUT_THUMB = "LayoutThumb";
    /** 定义layout */
    public static final String KEY_READ_LAYOUT_NAME = "LayoutName";
    /** 定义layout 字体颜色 */
    public static final String KEY_READ_LAYOUT_FONT_COLOR = "FontColor";
    /** 定义layout 左内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_LEFT = "PaddingLeft";
    /** 定义layout 上内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_TOP = "PaddingTop";
    /** 定义layout 左边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_L_SCROLL = "MarginLScroll";
    /** 定义layout 右边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_R_SCROLL = "MarginRScroll";
    /** 定义layout 上边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_T_SCROLL = "MarginTScroll";
    /** 定义layout 下边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_B_SCROLL = "MarginBScroll";
    /** 定义layout 左边距 */
    public static final String KEY_READ_LAYOUT_PADDING_L_SCROLL = "PaddingLScroll";
    /** 定义layout 右边距 */
    public static final String KEY_READ_LAYOUT_PADDING_R_SCROLL = "PaddingRScroll";
    /** 定义layout 上边距 */
    public static final String KEY_READ_LAYOUT_PADDING_T_SCROLL = "PaddingTScroll";
    /** 定义layout 下边距 */
    public static final String KEY_READ_LAYOUT_PADDING_B_SCROLL = "PaddingBScroll";
    /** 定义layout 左边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_L_ONE = "MarginLOne";
    /** 定义layout 右边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_R_ONE = "MarginROne";
    /** 定义layout 上边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_T_ONE = "MarginTOne";
    /** 定义layout 下边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_B_ONE = "MarginBOne";
    /** 定义layout 左边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_L_TWO = "MarginLTwo";
    /** 定义layout 右边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_R_TWO = "MarginRTwo";
    /** 定义layout 上边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_T_TWO = "MarginTTwo";
    /** 定义layout 下边距 */
    public static final String KEY_READ_LAYOUT_MARGIN_B_TWO = "MarginBTwo";
    /** 定义layout 左内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_L_ONE = "PaddingLOne";
    /** 定义layout 右内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_R_ONE = "PaddingROne";
    /** 定义layout 上内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_T_ONE = "PaddingTOne";
    /** 定义layout 下内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_B_ONE = "PaddingBOne";
    /** 定义layout 左内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_L_TWO = "PaddingLTwo";
    /** 定义layout 下内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_B_TWO = "PaddingBTwo";
    /** 定义layout 右内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_R_TWO = "PaddingRTwo";
    /** 定义layout 上内边距 */
    public static final String KEY_READ_LAYOUT_PADDING_T_TWO = "PaddingTTwo";

    // 新增的阅读界面信息
    /** 页面页眉高度，包含状态栏高度 */
    public static final String KEY_READ_LAYOUT_INFOBAR_HEIGHT = "InfoBarHEIGHT";
    /** 状态栏是否显示 */
    public static final String KEY_READ_LAYOUT_SHOWSYSBAR = "ShowSysBar";
    /** 阅读界面信息栏是否显示 */
    public static final String KEY_READ_LAYOUT_SHOWINFOBAR = "ShowInfoBar";

    /** 昼夜风格权重 */
    public static final String KEY_READ_THEME_DAY_WEIGHT = "ThemeWeight";
    /** 昼夜风格缩略图 */
    public static final String KEY_READ_THEME_DAY_THEMB = "DayThumb";
    /** 在用昼夜风格文件 */
    public static final String KEY_READ_USETHEME_FILE = "UseThemeFile";
    /** 在用昼夜风格文件 类型 日间 夜间 自定义 */
    public static final String KEY_READ_USETHEME_TYPE = "UseThemeType";
    /** 白天模式 字体颜色 */
    public static final String KEY_READ_THEME_DAY_FONTCOLOR = "DayFontColor";
    /** 白天模式 字体样式 */
    public static final String KEY_READ_THEME_DAY_FONTFAMILY = "DayFontFamily";
    /** 白天模式 英文字体样式 */
    public static final String KEY_READ_THEME_DAY_FONT_EN_FAMILY = "DayFontEnFamily";
    /** 白天模式 背景颜色 */
    public static final String KEY_READ_THEME_DAY_BGCOLOR = "DayBgColor";
    /** 白天模式 背景图路径 */
    public static final String KEY_READ_THEME_DAY_BGIMGPATH = "DayBgImgPath";
    /** 白天模式 是否用背景图 */
    public static final String KEY_READ_THEME_DAY_USEBGIMG = "DayUseBgImg";
    /** 白天模式 页眉字体颜色 */
    public static final String KEY_READ_THEME_DAY_INFOCOLOR = "DayInfoFontColor";
    /** 白天模式 页眉字体样式 */
    public static final String KEY_READ_THEME_DAY_INFOFFAMILY = "DayInfoFontFamily";
    /** 白天模式 页眉背景颜色 */
    public static final String KEY_READ_THEME_DAY_INFOBGCOLOR = "DayInfoBgColor";
    /** 白天模式 风格名称 */
    public static final String KEY_READ_THEME_DAY_NAME = "DayThemeName";
    /** 白天模式 背景音乐 */
    public static final String KEY_READ_THEME_DAY_BGMP3 = "DayInfoBgMp3";
    /** 夜间模式 */
    public static final String KEY_READ_THEME_DAY_NIGHTMODE = "NightMode";

    /** 沉浸式开关 */
    public static final String KEY_READ_ENABLE_SHOWIMMERSIVE = "EnableShowImmersive";
    /** 显示顶部信息栏 */
    public static final String KEY_READ_ENABLE_SHOWTOPINFOBAR = "EnableShowTopInfoBar";
    /** 显示底部信息栏 */
    public static final String KEY_READ_ENABLE_SHOWBOTTOMINFOBAR = "EnableShowBottomInfoBar";
    /** 显示电池电量 */
    public static final String KEY_READ_ENABLE_SHOWBATTERYNUMBER = "EnableShowBatteryNumber";
    /** 读屏 屏幕方向 */
    public static final String KEY_READ_SCREEN_DIRECTION = "ScreenDirection";
    /** 章节最后一行 */
    public static final String KEY_READ_SHOWLASTLINE = "ShowLastLine";
    /** 段首缩进开关 */
    public static final String KEY_READ_ENABLE_INDENT = "EnableIndent";
    /** 全屏下屏幕翻页 */
    public static final String KEY_READ_ENABLE_FULLSCREENNEXTPAGE = "EnableFullScreenNextPage";
    /** 显示顶部状态栏 */
    public static final String KEY_READ_ENABLE_SHOWSYSBAR = "EnableShowSysBar";
    /** 按页显示阅读位置 */
    public static final String KEY_READ_ENABLE_POSITIONBYPAGE = "EnableShowPositionByPage";
    /** 自动同步*/
    public static final String KEY_READ_ENABLE_AUTOCLOUD = "AutoCloudSysch";
    /** OpenGL开关 */
    public static final String KEY_READ_ENABLE_OPENGL = "EnableOpenGL";
    /** 音量键 */
    public static final String KEY_READ_VOLUMEKEY = "VolumeKey";
    /** 休息提醒开关 */
    public static final String KEY_READ_ENABLE_RESTMIND = "EnableRestMind";
    /** 休息时间 */
    public static final String KEY_READ_RESTMINDTIME = "RestMindTime";
    /** CHM缩放 */
    public static final String KEY_READ_ENABLE_CHMZOOM = "EnableChmZoom";
    /** 双击缩放 */
    public static final String KEY_CARTOON_DOUBLE_CLICK_ZOOMABLE = "DclickZoomable";
    /** 图书关联 */
    public static final String KEY_BOOK_RELATION_TIMES = "bookRelation";
    /** 横幅推送 */
    public static final String KEY_MSG_BANNER = "EnableMsgBanner";
    /** 竖屏第一次提示气泡 */
    public static final String KEY_CARTOON_SCREENPORTRAIT = "ScreenPortrait";
    /** 重力感应 */
    public static final String KEY_CARTOON_SENSOR_ENABLE = "SensorEnable";
    /** 阅读功能引导 */
    public static final String KEY_CARTOON_MENUGUIDE_FUNCTION = "MenuGuideFunction";
    /** 章节目录提示 */
    public static final String KEY_CARTOON_CHAPTER_DOWN = "CartoonGuideChapterDownload";

    public static final String KEY_CARTOON_NET_ALERT = "cartoon_net_alert";
    /** 菜单引导 横屏 */
    public static final String KEY_CARTOON_MENUGUIDE_L = "MenuGuide_l";
    /** 菜单引导 竖屏 */
    public static final String KEY_CARTOON_MENUGUIDE_P = "MenuGuide_p";
    /** 弹幕开关 */
    public static final String KEY_CARTOON_DANMU = "bookCartoon_danmu";
    /** 章节排序 */
    public static final String CARTOON_CHAPTER_SORT = "chapter_sort";
    /** 更新话数 */
    public static final String CARTOON_UPDATE_PAINT_NUM = "new_paint_num";
    /** 漫画阅读模式 */
    public static final String CARTOON_READ_MODE = "crm";

    public static final String SPLASH_GUIDE_START_NOW = "splash_guide_start_now";

    /** 用户社区开关 */
    public static final String KEY_USER_COMMUNITY_SWITCH = "UserCommunitySwich";

    /** 首次登录 */
    public static final String KEY_FROM_CLOUD_LOGIN = "first_login";
    /** 云同步引导标识 */
    public static final String KEY_CLOUD_SYNC_GUIDE = "KEY_CLOUD_SYNC_GUIDE";

    /** 公司包ID */
    public static final String KEY_USER_COMPANY_ID = "UserCompanyId";
    /** 公司包简称 */
    public static final String KEY_USER_COMPANY_SHORT_NAME = "UserCompanyShortName";
    /** 公司包在手阅内显示的名称 */
    public static final String KEY_COMPANY_ZY_NAME = "companyZyName";
    /** 公司包在外界显示的名称 */
    public static final String KEY_COMPANY_DISPLAY_NAME = "companyDisplayName";
    /** 是否只显示公司包图标和名称 */
    public static final String KEY_ONLY_SHOW_COMPANY = "onlyShowCompany";

    public static final String KEY_EXIT_HOME_KEY = "sp_home_key";

    /** 书城图书推荐源文件 */
    public static final String KEY_USER_COMPANY_RECOMMEND_SOURCE = "UserCompanyRecommendSource";
    
    /** 不在云书架显示 */
    public static final String KEY_DISABLE_ONLINE_COVER = "DisableOnlineCover";
    public static final String KEY_DISABLE_SHELF_COVER = "DisableShelfCover";
    public static final String KEY_DISABLE_COVER_FLOW = "DisableCoverFlow";
    public static final String KEY_DISABLE_NOTIFICATION = "DisableNotification";
    public static final String KEY_ONLINE_SHOW_IMAGE = "OnlineShowImage";

    /* --新版手势解锁-------------------------------------------- */
    /** 开启 手势解锁 */
    public static final String KEY_APP_LOCK_SWITCH = "EnableAppLock";
    /** 手势解锁密码 */
    public static final String KEY_APP_LOCK_PASSWORD = "AppLockPassword";

    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    public static final String KEY_FILE_LOCAL_SETTING_PATH = "localSettingPath";
    public static final String KEY_FILE_LOCAL_SETTING_IMAGE_PATH = "localSettingImagePath";
    /** dns缓存记录 */
    public static final String KEY_DNS_CONFIG = "dns_config";

    
    // 快速登录渠道sp存储
    /** sp key - 短信登录渠道 - 移动 || 联通 || 电信 */
    public static final String KEY_LOGIN_SMS_CHANNEL_CMCC = "login_sms_channel_cmcc", KEY_LOGIN_SMS_CHANNEL_UNICOM = "login_sms_channel_unicom",
            KEY_LOGIN_SMS_CHANNEL_TELECOM = "login_sms_channel_telecom", KEY_LOGIN_SMS_CHANNEL_UNKNOW = "login_sms_channel_unknow";
    /** sp key - 短信登录格式 - 移动 || 联通 || 电信 */
    public static final String KEY_LOGIN_SMS_FORMAT_CMCC = "login_sms_format_cmcc", KEY_LOGIN_SMS_FORMAT_UNICOM = "login_sms_format_unicom",
            KEY_LOGIN_SMS_FORMAT_TELECOM = "login_sms_format_telecom", KEY_LOGIN_SMS_FORMAT_UNKNOW = "login_sms_format_unknow";
    /** sp key - 登录提醒日期 */
    public static final String KEY_LOGIN_REMIND_TIME = "login_remind_time";
    
    /** sp key - 章节内容删除对话框 */
    public static final String KEY_CHAPTER_CONTENT_DELETE_DIALOG = "chapter_content_delete_dialog";
    
	/**
	 * Only the apk download type is defined, as 1; the five names after it are parameter keys, and
	 * the actions below share one dotted path and differ only in their last word.
	 */
	public static final int DOWNLOAD_ONLINE_JS_TYPE_APK = 1;
	public static final String DOWNLOAD_ONLINE_JS_PARAM_PACKAGENAME = "PackageName";
	public static final String DOWNLOAD_ONLINE_JS_PARAM_FILENAME = "FileName";
	public static final String DOWNLOAD_ONLINE_JS_PARAM_PERCENT = "percent";
	public static final String DOWNLOAD_ONLINE_JS_PARAM_TYPE = "DownloadType";
	public static final String DOWNLOAD_ONLINE_JS_PARAM_BOOKID = "bookid";
	public static final String ONLINE_DOWNLOAD_JS_ACTION_START = "com.torbedor.iReader.download.Start";
	public static final String ONLINE_DOWNLOAD_JS_ACTION_PAUSE = "com.torbedor.iReader.download.Pause";
	public static final String ONLINE_DOWNLOAD_JS_ACTION_CANCEL = "com.torbedor.iReader.download.Cancel";
	public static final String ONLINE_DOWNLOAD_JS_ACTION_ERROR = "com.torbedor.iReader.download.Error";
	public static final String ONLINE_DOWNLOAD_JS_ACTION_CHANGE = "com.torbedor.iReader.download.Change";
	public static final String ONLINE_DOWNLOAD_JS_ACTION_WAIT = "com.torbedor.iReader.download.Wait";
	public static final String ONLINE_DOWNLOAD_JS_ACTION_FINISH = "com.torbedor.iReader.download.Finish";
	/**
	 * The action text ends in Install, not Installed; an IntentFilter matches action strings
	 * exactly, so a receiver must register this constant.
	 */
	public static final String ONLINE_DOWNLOAD_JS_ACTION_INSTALLED = "com.torbedor.iReader.download.Install";

	public static final String ONLINE_SHOP_PRODUCTS_COUNT = "online_shop_products_count";

	public static final String KEY_IDEA_SWITCH = "key_idea_switch";
	public static final String KEY_IDEA_TASK_NEVER_TIP = "key_idea_task_never_tip";
	public static final String KEY_SETTING_SENDIDEA_ONLYFORSELF = "setting_sendidea_onlyforself";
    
    /** 新用户首次加载书架 */
    public static final String KEY_NEW_USER_FIRST_LOAD_BKSHELF = "newuser_first_loadshelf";

    /**
     * Download kinds are bytes, 1 through 4; a byte holds -128 to 127, so any added kind must fit
     * that range or the field type must widen.
     */
    public static final byte FILE_DOWN_TYPE_APK = 1;
    public static final byte FILE_DOWN_TYPE_SKIN = 2;
    public static final byte FILE_DOWN_TYPE_FONT = 3;
    public static final byte FILE_DOWN_TYPE_PDF_PLUGIN = 4;
    /** 显示选项菜单 */
    public static final String KEY_SHOW_OPTION_MENU_ENABLE = "ShowOptionMenu";
    /** 右侧边栏宽度 */
    public static final String KEY_RIGHT_SIDE_WIDTH = "RightSideWidth";
    /** 右侧边栏开关 */
    public static final String KEY_RIGHT_SIDE_ENABLE = "RightSideEnable";

    /** 全屏阅读 */
    public static final String KEY_FULL_SCREEN_ENABLE = "FullScreenEnable";
    /** 设置-关于 */
    public static final String KEY_IS_SHOW_UPDATE_INFO = "IsShowUpdateInfo";
    /** 支付宝 accesscode */
    public static final String KEY_ALIPAY_ACCESSCODE = "Alipayaccesscode";
    
    /** 猜你喜欢 - 图书推荐服务 - 上一次请求的时间 - 判断图书推荐服务返回数据是否过期 */
    public static final String KEY_BOOK_RECOMMEND_DELAY = "BookRecommendUpdateDelay";
    
    public static final String ALLBOOK = "全部图书";
    /**
     * Concatenation gives [{className:全部图书,classType:0}], a one-entry list whose class type is 0.
     * Both fields are constant expressions, so this is built at compile time and editing ALLBOOK
     * changes this text too. The keys and the name carry no quotes, so only a parser that accepts
     * unquoted names reads it.
     */
    public static final String ALLBOOK_TYPE = "[{className:"+ ALLBOOK +",classType:0}]";
    /**
     * Both keys spell BookShlef in their text; use the constants rather than retyping the words.
     */
    public static final String KEY_BOOKSHLEF_CLASSLIST = "BookShlefClassList";
    public static final String KEY_BOOKSHLEF_CLASSNAME = "BookShlefClassName";
    
    /** 网络公共开关日期 */
    public static final String KEY_NET_PUBLIC_SWITCH_DATE = "NetPublicSwitch";
    
    /**
     * Several keys are declared in one statement; each name is its own public static final String,
     * and sharing a declaration has no effect on their values.
     */
    public static final String KEY_FILE_INDEX_SORT = "fileSortTypeIndex", KEY_FILE_INDEX_SORT_WIFI = "fileSortTypeIndexWifi", KEY_FILE_LOCAL_SORT = "fileSortType";
    /**
     * KEY_RECENTLISt ends its name with a lowercase t and must be typed that way to compile, while
     * its text is RecentListSortType.
     */
    public static final String KEY_FILEBROWSER_SORT_TYPE = "FileBrowserSortType", KEY_FILEBROWSER_FILTER_TYPE = "FileBrowserFilterType", KEY_RECENTLISt_SORT_TYPE = "RecentListSortType",
            KEY_RECENTLIST_FILTER_TYPE = "RecentListFilterType", KEY_BOOKSHELF_READMODE = "BookShelfSortMode";
    /** 实时行为 */
    public static final String KEY_REALTIME_BEHAVIOR = "real_realtime_behavior";
    public static final String KEY_DIGEST_SHOW_NUMBER = "KEY_DIGEST_SHOW_NUMBER";

    /*--------------------------------------------Apk下载更新安装------------------------------------------------*/
    public static final String KEY_FILE_DOWNLOAD_INIT = "FileDownloadInit";
    public static final String KEY_SP_UNINSTALL_INFO = "UninstallInfo";
    /*-------------------------------------file_internal_plugins*start--------------------------------------------------*/
    public static final String FILE_INTERNAL_PLUGIN_TXT_VER = "file_internal_plugin_txt_ver";
    /**
     * A version number, 1, held as an int beside the string key above; the theme counterpart below
     * is 6, and each is set on its own.
     */
    public static final int FILE_INTERNAL_PLUGIN_TXT_VERNUM = 1;
    public static final String FILE_INTERNAL_BOOKS_VER = "file_internal_books_ver";
    /*-------------------------------------file_internal_plugins*end--------------------------------------------------*/
    /*-------------------------------------file_internal_themes*start--------------------------------------------------*/
    public static final String FILE_INTERNAL_THEME_VER = "file_internal_theme_ver";
    public static final int FILE_INTERNAL_THEME_VERNUM = 6;
    /** 书籍信息字段 */
    public static final String KEY_BOOK_NAME = "book_name";
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_AUTHOR = "author";
    /** 文件名 */
    public static final String KEY_FILE_NAME = "file_name";

    /** 漫画阅读模式 */
    public static final String KEY_COMIC_READMODE = "ComicReadMode";

    public static final String SP_KEY_CIRCLE_RECENT_COUNT = "circle_recent_count";   
    public static final String SP_KEY_CIRCLE_UPDATE_TIME = "circle_update_time";
    public static final String SP_KEY_CIRCLE_READ_CHAP_END_TEXT = "circle_read_chap_end_text";
    
    public final static String KEY_LINK_PREFIX_IREADER_APP = "iReaderApp://";
    public final static String KEY_LINK_PREFIX_PLUGIN = "plugin://";
    public final static String KEY_LINK_PREFIX_IREADER_CHAP = "iReaderChap://";
    public final static String KEY_LINK_PREFIX_IREADER_CHAP_ADV = "iReaderChapAdv://";
    public final static String KEY_LINK_PREFIX_IREADER_STORE = "iReaderStore://";
    public final static String KEY_LINK_PREFIX_IREADER_EPUB = "iReaderEpub://";
    public final static String KEY_LINK_PREFIX_IREADER_COMMENT = "iReaderComment://";
    public final static String KEY_LINK_PREFIX_IREADER_AUDIO = "iReaderAudio://";
    public final static String KEY_LINK_PREFIX_IREADER_VIDEO = "iReaderVideo://";
    public final static String KEY_LINK_PREFIX_IREADER_AD_VIDEO = "iReaderAdVideo://";
    public final static String KEY_LINK_PREFIX_PAGE = "page://";
    
    /*--------------------------------------TTS 播放 ----------------------------------------*/
    /** TTS 退出超时 */
    public static final String KEY_READ_TTS_EXIT_TIMEOUT = "TTSExitTimeout";
    /*--------------------------------------广告 ----------------------------------------*/
    /** 开屏广告管理首次初始化 */
    public static final String KEY_FIRST_AD_MANAGER_INIT = "admanager_first_init";


    // file common actionbar path rename -start-
    /** 最后浏览的根路径 */
    public static final String KEY_LOCAL_LAST_Root_PATH = "LastlocalRootPath";
    /** 最后浏览的图标路径 */
    public static final String KEY_LOCAL_LAST_COVER_PATH = "LastlocalCoverPath";
    /** 最后浏览的文件路径 */
    public static final String KEY_LOCAL_LAST_BOOK_PATH = "LastlocalNewPath";
    // file common actionbar path rename -end-

    // 阅读界面注释开关
    public static final String KEY_READ_ENABLE_ANNOTATION = "KEY_READ_ENABLE_ANNOTATION";
    
    /**
     * The field name says CHECK_BOOKS while the text is KEY_EBK3_SCAN; code matches on the text,
     * so the field is the reliable handle.
     */
    public static final String KEY_CHECK_BOOKS = "KEY_EBK3_SCAN";

    /*----------------------------------------Purchasing-----------------------------------*/
    /** 10 全本购买 */
    public static final int ZY_BOOK_FEE_UNIT_FULL = 10;
    /** 20 分章购买 */
    public static final int ZY_BOOK_FEE_UNIT_PART = 20;
    /*-----------------------------------书籍请求类型-----------------------------------*/
    public final static int ZY_BOOK_TYPE_NONE = 0;
    /**
     * Request type codes 0, 3 and 4; 1 and 2 are absent from this set.
     */
    public final static int ZY_BOOK_TYPE_VOICE = 3;
    public final static int ZY_BOOK_TYPE_SERIALIZED_EPUB = 4;

    /** 服务端书籍类型 */
    @VersionCode(11200)
    public static final int BOOK_TYPE_SERVER_EPUB = 1;
    /**
     * Server type codes 1 to 3 overlap the ZY_BOOK_TYPE codes above: 3 is album here but voice
     * there, and voice is 2 here, so an int must be read against the family it came from.
     */
    @VersionCode(11200)
    public static final int BOOK_TYPE_SERVER_VOICE = 2;
    @VersionCode(11200)
    public static final int BOOK_TYPE_SERVER_ALBUM = 3;

    /** 布局方向 */
    public static final int ZY_LAYOUT_TYPE_UNSET = 0;
    /**
     * Layout direction codes with 0 meaning unset, so an int field left at Java's default already
     * reads as ZY_LAYOUT_TYPE_UNSET.
     */
    public static final int ZY_LAYOUT_TYPE_HORIZONTAL = 1;
    public static final int ZY_LAYOUT_TYPE_VERTICAL = 2;

    public static final String KEY_SIGN_TIP_URL   = "KEY_SIGN_TIP_URL";
	public static final String KEY_SIGN_TIP_TXT   = "KEY_SIGN_TIP_TXT";
	public static final String KEY_SIGN_BUTTON_ICON_URL   = "KEY_SIGN_BUTTON_ICON_URL";
	public static final String KEY_SIGN_BUTTON_TXT   = "KEY_SIGN_BUTTON_TXT";
	public static final String KEY_SIGN_BUTTON_URL   = "KEY_SIGN_BUTTON_URL";

    /*----------------------------------------TTS音乐图标控制----------------------------*/
    public static final String NOTIFICATION_ACTION_TTS_PLAY = "com.torbedor.iReader.tts.play";
    public static final String NOTIFICATION_ACTION_TTS_EXIT = "com.torbedor.iReader.tts.exit";

    /*----------------------------------------订阅media----------------------------*/
    public static final String NOTIFICATION_ACTION_SUBSCRIBE_PLAY = "com.torbedor.iReader.subscribe.media.play";
    public static final String NOTIFICATION_ACTION_SUBSCRIBE_EXIT = "com.torbedor.iReader.subscribe.media.exit";

    /*----------------------------------------媒体按键----------------------------*/
    public static final String MEDIA_BUTTON_ACTION_PLAY_MEDIA = "com.torbedor.iReader.mediabutton.playmedia";
    /**
     * Media button actions share the mediabutton segment and differ in the last word; playmedia,
     * prevmedia, nextmedia and unpluged are matched exactly, including the unpluged spelling.
     */
    public static final String MEDIA_BUTTON_ACTION_PREV_MEDIA = "com.torbedor.iReader.mediabutton.prevmedia";
    public static final String MEDIA_BUTTON_ACTION_NEXT_MEDIA = "com.torbedor.iReader.mediabutton.nextmedia";
    public static final String MEDIA_BUTTON_ACTION_UNPLUGED = "com.torbedor.iReader.mediabutton.unpluged";

    /*-------------------------------------有声图书点击通知直接播放----------------------------*/
    public static final String NOTIFICATION_ACTION_VOICE_PLAY = "com.torbedor.iReader.voice.media.play";
    /**
     * TTS, subscribed media and voice notification actions each sit under their own dotted path
     * and end in play, exit or clickcontent; since actions match exactly, a filter registered for
     * one never receives another.
     */
    public static final String NOTIFICATION_ACTION_VOICE_CLICKCONTENT = "com.torbedor.iReader.voice.media.clickcontent";
    public static final String NOTIFICATION_ACTION_VOICE_EXIT = "com.torbedor.iReader.voice.media.exit";

    @VersionCode(760)
    public static final String NOTIFICATION_ACTION_SEND_TALK = "com.torbedor.iReader.send.talk";

    /*----------------------------------------刊物----------------------------*/
    public static final String KEY_MAXREADMODE = "MaxReadMode";//刊物阅读模式

    public static final String SHOW_FIRST_FILE_SUFFIX = "oduf"; // 文件浏览时第一次进入按最新时间展示的标记

    public static final String HAS_MOVE_SDCARDBOOK_TO_SHELF_KEY = "sdcard_book_2_shelf";

    /**
     * The note operation codes 1 and 2 share their values with the note type codes below, so a 1
     * means like or public label depending on which field it is compared with.
     */
    @VersionCode(11100)
    public static final int PUBLIC_NOTE_OPERATION_LIKE = 1; // 分享到书评 红心点赞
    @VersionCode(11100)
    public static final int PUBLIC_NOTE_OPERATION_CANCEL_LIKE = 2; // 分享到书评 取消红心点赞
    @VersionCode(11100)
    public static final int NOTE_TYPE_PUBLIC_LABEL = 1; // 公开标签
    @VersionCode(11100)
    public static final int NOTE_TYPE_PRIVACY_LABEL = 2; // 隐私标签
    /**
     * Note keys detailData, shareData and the others below are distinct texts, so each names its
     * own value; isNightMode here differs from the night keys near the top.
     */
    @VersionCode(11100)
    public static final String KEY_NOTE_DETAIL_DATA = "detailData"; // 笔记详情数据
    @VersionCode(11100)
    public static final String KEY_NOTE_JUMP_TO_BOOK_POSITION = "noteJumpToBookPosition"; // 跳转到书中位置

    @VersionCode(11100)
    public static final String KEY_NOTE_SHARE_DATA = "shareData"; // 分享数据
    @VersionCode(11100)
    public static final String KEY_NOTE_FROM_READING_PAGE = "noteFromReadingPage"; // 是否从阅读界面跳转
    @VersionCode(11100)
    public static final String KEY_NOTE_IS_NIGHT_MODE = "isNightMode"; // 是否夜间模式
    @VersionCode(11100)
    public static final String KEY_NOTE_ORIGIN_POSITION = "originPosition"; // 阅读的位置信息
    @VersionCode(11100)
    public static final String KEY_NOTE_OPEN_NOTE_ID = "openNoteId"; // 打开的笔记id
    /**
     * The field name starts with KYE, not KEY, and must be referred to by that exact name; its
     * text is tryDeleteWithResult.
     */
    @VersionCode(11200)
    public static final String KYE_NOTE_TRY_DELETE_WITH_RESULT = "tryDeleteWithResult"; // 尝试删除并返回结果
}
