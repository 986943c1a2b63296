/*
 * Holds named integer codes and six String texts as public static final constants, with no methods
 * and no instance state. The int values fall into numeric bands by name prefix: single and low
 * double digits for app-wide codes, the 100s mostly for names starting MSG_ONLINE_, the 300s for
 * drawing, 600 to 634 mostly for MSG_ONLINE_FEE_ names, 90000 to 90073 mostly for MSG_JNI_ names,
 * and 910000 or 920000 for many later codes. Every int value in the class is distinct, so any mix
 * of them can serve as case labels in one switch. Each field is a constant variable, so Java
 * copies its value into using code at compile time, and a changed value reaches callers only once
 * they are recompiled.
 */
package com.torbedor.iReader.app;

/**
 * Code refers to these as MSG.NAME. A new code needs a value not taken anywhere in the class, not
 * only in its visible group, because the groups interleave: the 13 to 25 codes, for example, are
 * spread over two blocks.
 */
public class MSG {
	/**
	 * Zero is the default of any int field or array element in Java, so an unset code reads as
	 * this one and matches no real code.
	 */
	public final static int MSG_APP_INVALID = 0;
	public final static int MSG_APP_INIT_FINISHED = 1;
	public final static int MSG_APP_SHOW_TOAST = 2;
	public final static int MSG_APP_SHOW_PROGRESS_DIALOG = 3;
	public final static int MSG_APP_HIDE_PROGRESS_DIALOG = 4;
	public final static int MSG_APP_CANCEL_PROGRESS_DIALOG = 5;
	public final static int MSG_SMS_SEND_TIMEOUT = 6;
	/**
	 * Value 9 skips 7 and 8; 7, 8, 11, 12 and 14 are not used by any constant in the class.
	 */
	public final static int MSG_APP_SHOW_TOAST_ID = 9; 
	public final static int MSG_APP_EXIT = 10;

	/**
	 * The four dialog codes are the consecutive run 3100 to 3103, apart from the 3001 to 3006
	 * codes declared later, so a range check of 3100 to 3103 matches these four and nothing else.
	 */
	public final static int MSG_APP_SHOW_DIALOG_DEFAULT = 3100;
	public final static int MSG_APP_SHOW_DIALOG_SINGLE_OK = 3101;
	public final static int MSG_APP_SHOW_DIALOG_SINGLE_CANCHE = 3102;
	public final static int MSG_APP_SHOW_DIALOG_CUSTOM = 3103;

	/**
	 * 1000 and 1001 are unrelated to 1000000 used by MSG_NOTIFIY_LOGIN_FINISH; only the exact
	 * value counts when codes are compared.
	 */
	public final static int MSG_SHOW_PRODLG = 1000;
	public final static int MSG_HIDE_PRODLG = 1001;

	/**
	 * The bookshelf and search codes run from 200 to 214 with 205 and 206 left unused; 220 for the
	 * avatar refresh sits beyond that run.
	 */
	public final static int MSG_BOOKSHELF_TYPE_SCROLL = 200;
	public final static int MSG_BOOKSHELF_DELETEALL_BOOK_START = 201;
	public final static int MSG_BOOKSHELF_DELETEALL_BOOK_OVER = 202;
	public final static int MSG_BOOKSHELF_OPEN_BOOK = 203;
	public final static int MSG_BOOKSHELF_DELETE_BOOK_ITME = 204;
	public final static int MSG_BOOKSHELF_MOVE_CLASS_FINISH = 207;
	public final static int MSG_BOOKSHELF_LOAD = 208;
	public final static int SEARCH_BUTTON_IN = 209;
	public final static int SEARCH_TITLE_MOVE_UP = 210;
	public final static int SEARCH_TITLE_MOVE_DOWN = 211;
	public final static int MSG_BOOKSHELF_MSG = 212;
	//WIFI传书完成
	public final static int MSG_BOOKSHELF_WIFI_TRANSFER_FINISH = 213;
	//隐藏WIFI传输发送进度条
	public final static int MSG_WIFI_HIDE_SEND_BAR = 214;

	public final static int MSG_BOOKSHELF_REFRESH_USER_AVATAR = 220;
	/**
	 * 20 and 21 continue a low band split across blocks: 22 to 25 follow here and 13 and 15 to 19
	 * come further down, so 14 and 26 are the nearest free values.
	 */
	public final static int MSG_APP_SHOW_TOAST_SP = 20;
	public final static int MSG_APP_INSTALL = 21;

	public final static int MSG_SHOW_DYNA_SPLASH = 22;
	public final static int MSG_BOOKSHELF_POINT_REFRESH = 23;
	public final static int MSG_LOAD_DYNA_SPLASH = 24;
	public final static int MSG_BOOKSHELF_MOVE_TO_FIRST = 25;

	//请手工绑定的手机号码
	public final static int MSG_APP_BIND_PHONE_NUM = 13;
	//自动注册 通知服务器SDK自动注册结果
	public final static int MSG_APP_PHONE_AUTO_REGISTER = 16;
	//自动注册 重试
	public final static int MSG_APP_PHONE_AUTO_REGISTER_RETRY = 17;
	/**
	 * 18 and 19 finish the 16 to 19 run begun by the two commented codes above.
	 */
	public final static int MSG_APP_PHONE_AUTO_REGISTER_RESULT = 18;
	public final static int MSG_APP_PHONE_AUTO_REGISTER_ERROR = 19;

	public final static int MSG_APP_SHOW_BOOKSHELF = 15;

	/**
	 * Both values lie in the 910000 band, while MSG_BOOK_ASSET takes 920034 in the 920000 band;
	 * both bands hold many codes declared elsewhere, so check the whole class before reusing a
	 * nearby number.
	 */
	public static final int MSG_BOOKSHELF_NONE_BOOK = 910032;
	public static final int MSG_BOOKSHELF_NAVI_BOTTOM = 910033;
	public static final int MSG_BOOK_ASSET = 920034;

	/**
	 * The location codes use 4000 and 4002 to 4004; 4001 has no constant.
	 */
	public static final int MSG_LBS_LOCATION_FAIL = 4000;
	public static final int MSG_LBS_GET_BOOK_SUCCESS = 4002;
	public static final int MSG_LBS_GET_STEAL_BOOK = 4003;
	public static final int MSG_LBS_LOCATION_SUCCESS = 4004;

	/**
	 * 播放器
	 */
	//显示进度
	public final static int MSG_JNI_START = 90000;
	//播放文件
	public final static int MSG_JNI_SURFACE_READY = 90001;
	/**
	 * From 90000 this block climbs by one in declaration order through 90062; the band then
	 * reaches 90073 with only 90063 and 90068 unassigned.
	 */
	public final static int MSG_JNI_BOOK_OPEN_START = 90002;
	public final static int MSG_JNI_BOOK_OPEN_FAIL = 90003;
	public final static int MSG_JNI_BOOK_OPEN_SUCESS = 90004;
	public final static int MSG_JNI_BOOK_OPEN_NOTSUPPORT = 90005;
	/**
	 * 播放器
	 */
	//是否要显示，待定
	public final static int MSG_JNI_PAGE_TURN_ALREADY_FIRST_PAGE = 90006;
	/**
	 * These page-limit codes are 90006 to 90008; the similarly named 510 to 512 codes further down
	 * have unrelated values, so one set cannot stand in for the other.
	 */
	public final static int MSG_JNI_PAGE_TURN_ALREADY_LAST_PAGE = 90007;
	public final static int MSG_JNI_PAGE_TURN_ALREADY_LAST_PAGE_ONLINE = 90008;

	/**
	 * 自动订购章节相关
	 */
	public final static int MSG_JNI_NEED_DOWN_CHAP = 90009;
	/**
	 * 90009 above and 90010 here are unrelated in value to the MSG_DOWNLOAD_CHAP codes at 360 and
	 * 361.
	 */
	public final static int MSG_JNI_NEED_DOWN_CHAP_SCROLL = 90010;
	public final static int MSG_JNI_PARSE_CHAP_ERROR = 90011;


	/**
	 * 显示菜单
	 */
	public final static int MSG_JNI_SHOW_MENU_READ = 90012;
	/**
	 * The four menu codes 90012 to 90015 are consecutive, so subtracting 90012 gives a 0-based
	 * position: 90014 - 90012 = 2 for the auto-scroll menu.
	 */
	public final static int MSG_JNI_SHOW_MENU_SCROLL = 90013;
	public final static int MSG_JNI_SHOW_MENU_AUTOSCROLL = 90014;
	public final static int MSG_JNI_SHOW_MENU_SELECT = 90015;

	/**
	 * 90016 resumes the sequence after the menu codes; the six auto-scroll codes that follow take
	 * 90017 to 90022 without gaps.
	 */
	public final static int MSG_JNI_NEED_DOWN_CHAPLIST = 90016;
	public final static int MSG_JNI_AUTOSCROLL_START = 90017;
	public final static int MSG_JNI_AUTOSCROLL_STOP = 90018;
	public final static int MSG_JNI_AUTOSCROLL_SPEED_UP = 90019;
	public final static int MSG_JNI_AUTOSCROLL_SPEED_DOWN = 90020;
	public final static int MSG_JNI_NEED_START_AUTOSCROLL = 90021;
	public final static int MSG_JNI_NEED_STOP_AUTOSCROLL = 90022;

	/**
	 * 书签
	 */
	public final static int MSG_JNI_HIGHLIGHT_CLICK = 90023;
	/**
	 * 90023 above and 90024 here are the two highlight click codes; the plain note click at 90025
	 * follows directly.
	 */
	public final static int MSG_JNI_HIGHLIGHT_NOTE_CLICK = 90024;


	public final static int MSG_JNI_NOTE_CLICK = 90025;
	public final static int MSG_JNI_LINK_CLICK = 90026;
	public final static int MSG_JNI_INNER_LINK_CLICK = 90027;

	/**
	 * The media click codes 90028 to 90030 and the image press codes 90031 and 90032 form one
	 * unbroken run.
	 */
	public final static int MSG_JNI_AUDIO_CLICK = 90028;
	public final static int MSG_JNI_VIDEO_CLICK = 90029;
	public final static int MSG_JNI_IMAGE_CLICK = 90030;
	public final static int MSG_JNI_IMAGE_TWO_PRESS = 90031;
	public final static int MSG_JNI_IMAGE_LONG_PRESS = 90032;

	/**
	 * Start, change and end take 90033, 90034 and 90035 in ascending order, so the start code is
	 * the lowest of the three.
	 */
	public final static int MSG_JNI_DIVIDE_PAGE_START = 90033;
	public final static int MSG_JNI_DIVIDE_PAGE_CHANGE = 90034;
	public final static int MSG_JNI_DIVIDE_PAGE_END = 90035;
	public final static int MSG_JNI_CLICK_ACTION_RECT = 90036;

	public final static int MSG_JNI_NAVIGACION_SUCCESS = 90037;
	public final static int MSG_JNI_HIGHLIGHT_NOT_SUPPORT = 90038;
	public final static int MSG_JNI_TRY_DOWNLOAD_CACHE = 90039;

	/**
	 * The TTS codes cover 90040 to 90048 in one run; the TTS menu at 90049 and the TTS chapter
	 * download at 90050 extend it by two.
	 */
	public final static int MSG_JNI_TTS_STARTED = 90040;
	public final static int MSG_JNI_TTS_STOPED = 90041;
	public final static int MSG_JNI_TTS_STOP = 90042;
	public final static int MSG_JNI_TTS_PREV = 90043;
	public final static int MSG_JNI_TTS_NEXT = 90044;
	public final static int MSG_JNI_TTS_PAUSE = 90045;
	public final static int MSG_JNI_TTS_RESUME = 90046;
	public final static int MSG_JNI_TTS_CANCEL = 90047;
	public final static int MSG_JNI_TTS_GOTO = 90048;
	public final static int MSG_JNI_SHOW_MENU_TTS = 90049;
	public static final int MSG_JNI_NEED_DOWN_CHAP_TTS = 90050;

	/**
	 * These lines write static final where most others write final static; Java treats both
	 * modifier orders the same.
	 */
	public static final int MSG_JNI_COMIC_CLICK = 90051;
	public static final int MSG_JNI_GALLERY_CLICK = 90052;
	public static final int MSG_JNI_GALLERY_SCROLL = 90053;
	public static final int MSG_JNI_GALLERY_TWO_PRESS = 90054;
	public final static int MSG_JNI_RECOMMEND_CHAP_LOAD = 90055;

	/**
	 * 90056 to 90058 are the three DRM codes in this block; the book-open token and DRM codes in
	 * the 400s further down are different values.
	 */
	public final static int MSG_JNI_NEED_DOWN_DRM_TOKEN = 90056;
	public final static int MSG_JNI_NEED_DOWN_DRM_TIMESTAMP = 90057;
	public final static int MSG_JNI_DRM_TOKEN_EXPIRE = 90058;

	public static final int MSG_JNI_BOOKVIEW_HSCROLL = 90059;
	//阅读界面底部提示
	public static final int MSG_JNI_BOOKVIEW_HSCROLL_END = 90060;
	/**
	 * 90061 and 90062 close the unbroken part of the band; 90063 has no constant, and the next
	 * code below is 90064.
	 */
	public static final int MSG_JNI_BOOKPARSE_ERROR = 90061;
	public static final int MSG_JNI_BOOK_RES_SHARE_PROPERTY = 90062;

	//SDK事件回调
	public static final int MESSAGE_HTML_CODE_CLICK = 90064;
	public static final int MSG_JNI_CHAP_PATCH_ITEM_SHOW = 90065;  //chapter_patch 外层DIV的事件
	public static final int MSG_JNI_INFOMATION_IDEA_CLICK = 90066;

	//限免资源下载
	public static final int MSG_JNI_NEED_DOWN_PUBLIC_RES = 90067;

	/**
	 * 628 is declared here, apart from the other fee codes, yet it fills the gap between 627 and
	 * 629 in the 600 band.
	 */
	public static final int MSG_FEE_MM_GET_TOKEN_RESULT = 628;

	//阅读自动订购
	public static final int MSG_FEE_TTS_REACH_HTML = 90069;
	/**
	 * 90069 to 90072 resume the 90000 band after 90068, which has no constant.
	 */
	public static final int MSG_FEE_AUTO_READ_REACH_HTML = 90070;
	public static final int MSG_FEE_DATA_SUCC = 90071;
	public static final int MSG_FEE_DATA_ERROR = 90072;

	/***
	 * 播放器
	 */
	public final static int MSG_DRAW_REFRESH = 300;
	/**
	 * The drawing codes use 300 to 305 and 307 to 309; 306 is not assigned anywhere in the class.
	 */
	public final static int MSG_DRAW_REFRESH_CACHE = 301;
	public final static int MSG_DRAW_NEXT_PAGE = 302;
	public final static int MSG_DRAW_BACK_PAGE = 303;
	public final static int MSG_DRAW_DRAGGING = 304;
	public final static int MSG_PAGETURN_TURNING = 305;

	public final static int MSG_AUTOSCROLL_FLIP = 307;
	public final static int MSG_AUTOSCROLL_SCROLLING = 308;
	public final static int MSG_REFRESH_BOOKMARK = 309;

	/**
	 * The chapter-load codes are the unbroken run 350 to 357.
	 */
	public final static int MSG_LOADCHAP_NEED_REFRESH_CACHE = 350;
	public final static int MSG_LOADCHAP_NEED_NEXT_PAGE = 351;
	public final static int MSG_LOADCHAP_NEED_BACK_PAGE = 352;
	public final static int MSG_LOADCHAP_DRAGGING = 353;
	public final static int MSG_LOADCHAP_GOTO_PERCENT = 354;
	public final static int MSG_LOADCHAP_GOTO_POSITION = 355;
	public final static int MSG_LOADCHAP_AUTOSCROLL_NEXT_PAGE = 356;
	public final static int MSG_LOADCHAP_AUTOSCROLL_BACK_PAGE = 357;

	/**
	 * 360 to 363 follow the chapter-load run, leaving 358 and 359 unassigned.
	 */
	public final static int MSG_DOWNLOAD_CHAP = 360;
	public final static int MSG_DOWNLOAD_CHAP_SCROLL = 361;
	public final static int MSG_DOWNLOAD_CHAP_SCROLL_NOW = 362;
	public final static int MSG_CACHE_STATUS = 363;

	/**
	 * AndroidEditor
	 */
	public static final int MSG_HIGHLIGHT_SHOWVIEW = 8000;
	/**
	 * 8000 and 8001 start a band continued by 8002 to 8008, which are spread over three later
	 * blocks.
	 */
	public static final int MSG_HIGHLIGHT_HIDEVIEW = 8001;
	/**
	 * 
	 *  阅读器内部ACTION
	 */
	public static final int MSG_READ_HIGH_SHOWWINDOW = 2000;
	/**
	 * 2000 to 2003 here and 2004 to 2006 below form one unbroken run from 2000 to 2006.
	 */
	public static final int MSG_READ_HIGH_SINGLE_OUTSIZE = 2001;
	public static final int MSG_READ_HIGH_TWOPOINT = 2002;
	public static final int MSG_READ_HIGH_HIDEWINDOW = 2003;

	public static final int MSG_SOFT_SET_RESOTRE_SUCCESS = 2004;
	public static final int MSG_SOFT_SET_BACKUP_SUCCESS = 2005;
	public static final int MSG_READ_CLOUD_FINISH = 2006;

	/**
	 * 5000 and 5001 are the only codes in the 5000s.
	 */
	public static final int MSG_REFRESH_BOOK_CHAP_NAME = 5000;
	public static final int MSG_READ_GOTO = 5001;

	/**
	 * 3001 opens a run up to 3006 split across three groups; none of it overlaps the 3100 to 3103
	 * dialog codes.
	 */
	public static final int MSG_CLOUD_TO_RESTORE = 3001;

	//推荐给好友
	public static final int MSG_RECOMMEND_ADDFILE2SHELF_FOR_LOAD = 3002;
	public static final int MSG_RECOMMEND_POP = 3003;

	//云推送端
	public static final int MSG_PUSH_ADDBOOK = 3004;
	public static final int MSG_PUSH_ADDBOOK_START = 3005;
	public static final int MSG_PUSH_GETBOOK = 3006;

	/**
	 * The local file codes cover 798 to 814 except 801, and the declaration order is not numeric:
	 * 800 comes first, then 798 and 799, so sorting by value differs from reading order.
	 */
	public static final int MSG_LOCAL_DIR_ERROR = 800;
	public static final int MSG_LOCAL_SEARCH_SHOW_INFOR = 798;
	public static final int MSG_LOCAL_SEARCH_ITEM = 799;
	public static final int MSG_LOCAL_SEARCH_OVER = 802;
	public static final int MSG_LOCAL_SEARCH_OBSERVER_CREATE = 803;
	public static final int MSG_LOCAL_SEARCH_OBSERVER_DELETE = 804;
	public static final int MSG_LOCAL_ADDFILE2SHELF_OVER = 805;
	public static final int MSG_LOCAL_DELETE_OVER = 806;
	public static final int MSG_LOCAL_SHOW_CURR_DRI = 807;
	public static final int MSG_LOCAL_SHOW_CHECKED = 808;
	public static final int MSG_LOCAL_SHOW_PROGRESS = 809;
	public static final int MSG_LOCAL_RUNNING = 810;
	public static final int MSG_LOCAL_APPLAY_IMAGE = 811;
	public static final int MSG_SEARCH_BOOK_NET_LOCAL_OVER = 812;
	public static final int MSG_LOCAL_SHOW_CURR_DRIING = 813;
	public static final int MSG_LOCAL_INDEX_REFRESH = 814;

	//软件更新
	public static final int MSG_SOFT_UPDATE_HAVE = 1111113;
	public static final int MSG_BOOKSHEL_ANIM = 1111115;
	public static final int MSG_SOFT_UPDATE_NAVIGATION = 1111116;

	//清除缓存成功
	public static final int MSG_SETTING_CLEAN_CACHE_SUCCESS = 900;
	/**
	 * 10111 and 10112 continue from MSG_SENDBOOK_ADD_BOOK at 10110 near the end of the class; 900
	 * above is the only code in the 900s.
	 */
	public static final int MSG_BOOKSHELF_ADD_BOOK = 10111;
	public static final int MSG_UNION_CLOUD_BOOK = 10112;

	/** 阅读转码和弹出引导 */
	public static final int GET_ACCOUNT_EXPERIENCE_SUCESS = 6001;
	public static final int DRAW_DIAGRAM = 6002;
	public static final int GET_ACCOUNT_EXPERIENCE_NULL = 6003;
	public static final int SCREEN_PICTURE = 6004;
	/**
	 * 书签相关
	 */
	public final static int MSG_HIGHLIGHT_REFRESH = 7008;
	public final static int MSG_HIGHLIGHT_VISIBILITY = 7009;
	public final static int MSG_HIGHLIGHT_REDRAW = 7007;

	/**
	 * 阅读器
	 */
	public static final int MSG_BOOKVIEW_HIGHLIGHT_TAP = 500;
	public static final int MSG_BOOK_SEARCH_FONT_START = 501;
	public static final int MSG_BOOK_SEARCH_FONT_END = 502;
	public static final int MSG_BOOK_SEARCH_FONT_ITEM = 503;
	public final static int MSG_BOOK_SEARCH_FONT_OK = 504;

	//拖放换页超过上限
	public final static int MSG_TURNPAGE_ALREADY_FIRST_PAGE = 511;
	public final static int MSG_TURNPAGE_ALREADY_LAST_PAGE = 510;
	public final static int MSG_TURNPAGE_ALREADY_REMOVE_MOREBOOK = 512;


	/* 前缀 MSG_ONLINE_  begin */
	public static final int MSG_ONLINE_JAVASCRIPT_LOAD_URL = 100;
	public static final int MSG_ONLINE_LOAD_CANCAL = 101;
	//单章下载成功
	public static final int MSG_ONLINE_CHAP_DOWNLOAD_FINISH = 111;
	//单章下载失败
	public static final int MSG_ONLINE_CHAP_DOWNLOAD_ERROR = 112;
	//下载目录成功
	public static final int MSG_ONLINE_CHAP_LIST_FINISH = 113;
	//下载目录失败
	public static final int MSG_ONLINE_CHAP_LIST_ERROR = 114;
	//解析目录完成
	public static final int MSG_ONLINE_CHAP_LIST_PARSE_FINISH = 141;
	//单章解析失败
	public static final int MSG_ONLINE_CHAP_PARSE_ERROR = 250;
	//书籍信息获取完成
	public static final int MSG_ONLINE_BOOKSTATUS_FINISH = -114;
	//在线阅读象在线翻阅【单章】
	public static final int MSG_ONLINE_CHAP_OPEN = 110;
	//发现新章节
	public static final int MSG_ONLINE_CHAP_HAVE_NEW = 116;

	//下载到停止点，如用户使用非wifi或者white list策略
	public static final int MSG_ONLINE_CHAP_CACHE_STOP_NET = 118;
	//下载到停止点，如用户手机为欠费状态
	public static final int MSG_ONLINE_CHAP_CACHE_STOP_FEE = 117;
	//立即阅读失败
	public static final int MSG_ONLINE_CHAP_READ_NOW_ERROR = -119; //不展示了

	//打包下载完成
	public static final int MSG_ONLINE_EBK3_DOWNLOAD_FINISH = 122;
	//打包预览完成,点击开始阅读
	public static final int MSG_ONLINE_EBK3_DOWNLOAD_FINISH_COVER = 140;
	//打包下载失败
	public static final int MSG_ONLINE_EBK3_DOWNLOAD_ERROR = 120;
	//打包下载提示
	public static final int MSG_ONLINE_EBK3_DOWNLOAD_TIP = 123;
	//打包下载进度
	public static final int MSG_ONLINE_EBK3_DOWNLOAD_RECV = 121;

	//一般文件下载完成
	public static final int MSG_ONLINE_FILE_FINISH = 130;
	//一般文件下载失败
	public static final int MSG_ONLINE_FILE_LIST_UPDATE_ERROR = 131;
	//一般文件下载
	public static final int MSG_ONLINE_FILE_LIST_START = 132;
	/**
	 * 133 closes the 130 to 133 file run; the related 125 to 129 codes are declared near the end
	 * of the class.
	 */
	public static final int MSG_ONLINE_FILE_SKIN_UPDATE = 133;

	//一般文件下载状态
	public static final int MSG_FILE_DOWNLOAD_STATUS = 99999;

	/**
	 * 119 differs from -119 above only in sign, and likewise 114 from -114, so a negated code
	 * never equals its positive partner.
	 */
	public static final int MSG_ONLINE_PACK_DOWNLOAD_ERROR = 119;

	//书籍首次订阅成功消息
	public static final int MSG_ONLINE_FEE_SUCCESS = 601;
	//下载状态
	public static final int MSG_ONLINE_EBK3_DOWNLOAD_STATUS = 124;
	//书籍首次订阅失败消息
	public static final int MSG_ONLINE_FEE_FAIL = 602;
	//书籍首次订阅取消
	public static final int MSG_ONLINE_FEE_CANCEL = 603;
	//书籍首次订阅成功，开始下载的提示消息
	public static final int MSG_ONLINE_FEE_START_DOWNLOAD = 604;
	//书籍首次订阅成功，发送确认消息
	public static final int MSG_ONLINE_FEE_SEND_CONFIRM = 605;
	//发送下一条短信
	public static final int MSG_ONLINE_FEE_SMS_SEND_NEXT = 606;
	//后台订购成功
	public static final int MSG_ONLINE_FEE_BACKGROUND_SUCCESS = 607;
	//显示支付宝客户端Pay
	public static final int MSG_ONLINE_FEE_SHOW_ZHIFUBAO_CLIENT = 616;
	//支付宝SDKPay
	public static final int MSG_ONLINE_FEE_SHOW_ZHIFUBAO_SDK = 617;

	/**
	 * 620 to 623 sit between the fee codes at 617 and 624 but carry other prefixes; 618 and 619
	 * are unused.
	 */
	public static final int MSG_ONLINE_ACCOUNT_REGISTER_FINISH = 620;   //Cloud注册
	public static final int MSG_ONLINE_NET_RESOTRE_SUCCESS = 621;
	public static final int MSG_ONLINE_NET_MYFEADBACK = 622;
	public static final int MSG_ONLINE_TAB_ANMINATION_DELAY = 623;

	/** 书籍首次订阅成功消息 */
	public static final int MSG_ONLINE_FEE_SHOW_ORDER = 600;
	/**
	 * 600 and 608 to 610 join 601 to 607 above and 611 to 617, so 600 to 617 is one unbroken run
	 * across several groups.
	 */
	public static final int MSG_ONLINE_FEE_SHOW_PAGE = 608;
	public static final int MSG_ONLINE_FEE_SHOW_HUAFUBAO = 609;
	public static final int MSG_ONLINE_FEE_HUAFUBAO_INSTALL = 610;
	/** 笔记订阅 */
	public static final int MSG_ONLINE_FEE_ORDER_RETRIEVCE = 80050;


	/** 支付宝订阅 支付以失败，重试 */
	public static final int MSG_ONLINE_FEE_SHOW_ZHIFUBAO = 611;
	/**
	 * 80050 above stands alone, far from the 600 band, while 611 to 615 here continue that band.
	 */
	public static final int MSG_ONLINE_FEE_ZHIFUBAO_INSTALL = 612;
	public static final int MSG_ONLINE_FEE_ZHIFUBAO_RESULT = 613;
	public static final int MSG_ONLINE_FEE_ZHIFUBAO_SUCCESS = 614;
	public static final int MSG_ONLINE_FEE_ZHIFUBAO_FAIL = 615;

	/** 微信支付 */
	public static final int MSG_ONLINE_FEE_WX_SUCCESS = 624;
	/**
	 * 624 to 626 follow the 620 to 623 codes directly.
	 */
	public static final int MSG_ONLINE_FEE_WX_FAIL = 625;
	public static final int MSG_ONLINE_FEE_WX_STAFRT = 626;

	/** 支付宝支付 */
	public static final int MSG_ONLINE_FEE_SHOW_REORDER = 627;
	/** 腾讯支付 */
	public static final int MSG_ONLINE_FEE_QQ_SUCCESS = 629;
	/**
	 * 629 to 631 continue after 627 and the 628 code declared in the player block.
	 */
	public static final int MSG_ONLINE_FEE_QQ_FAIL = 630;
	public static final int MSG_ONLINE_FEE_QQ_STAFRT = 631;
	
	/**
	 * These six Strings are fixed texts sharing one dotted prefix, a success and a fail text for
	 * each of three payment names. The text does not follow the field name: the QQ and WX success
	 * texts end in REGISTER_OK while the PAYECO one ends in PAYECO_OK, so matching must use these
	 * fields, not text rebuilt from a name. As constant expressions they can also be String switch
	 * labels.
	 */
	public static final String RECEIVER_FEE_PAYECO_SUCCESS = "com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK";
	public static final String RECEIVER_FEE_QQ_SUCCESS = "com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK";
	public static final String RECEIVER_FEE_QQ_FAIL = "com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL";
	public static final String RECEIVER_FEE_PAYECO_FAIL = "com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL";
	public static final String RECEIVER_FEE_WX_SUCCESS = "com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK";
	public static final String RECEIVER_FEE_WX_FAIL = "com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL";

	/** 易联支付 */
	public static final int MSG_ONLINE_FEE_PAYECO_START = 632;
	/**
	 * 632 to 634 end the 600 band; no int code in the class lies between 635 and 797.
	 */
	public static final int MSG_ONLINE_FEE_PAYECO_SUCCESS = 633;
	public static final int MSG_ONLINE_FEE_PAYECO_FAIL = 634;

	/** 检查更新与更新需要. */
	//有新版本
	public static final int MSG_ONLINE_APP_HAVE_NEW_VERSION = 171;
	//没有新版本
	public static final int MSG_ONLINE_APP_NOT_HAVE_NEW_VERSION = 170;
	/**
	 * The update codes occupy 150 to 153 and 170 to 173; 150 is the error case, placed below the
	 * start code 151.
	 */
	public static final int MSG_ONLINE_APP_DOWNLOAD_ERROR = 150;
	//下载状态
	public static final int MSG_ONLINE_APP_DOWNLOAD_START = 151;
	public static final int MSG_ONLINE_APP_DOWNLOAD_RECV = 152;
	public static final int MSG_ONLINE_APP_DOWNLOAD_FINISH = 153;

	/**
	 * 172 and 173 extend 170 and 171 above into one unbroken run.
	 */
	public static final int MSG_ONLINE_APP_VERSION_CHECK_ERROR = 172;
	public static final int MSG_ONLINE_UPDATE_NAVI = 173;

	//书城列表加载
	public static final int MSG_SELECTBOOK_GOTO_BOOKSHELF = 180;
	/**
	 * 180 and 181 are the highest values in the 100 band.
	 */
	public static final int MSG_SELECTBOOK_GOTO_BOOKSHELF2 = 181;

	/* 前缀 MSG_ONLINE_  end */

	//serialized epub
	public static final int MSG_SERIALIZED_EPUB_PACK_FIRSTCHAP_FINISH = 920001;
	/**
	 * 920001 to 920005 start the 920000 band, which the other groups fill without a gap up to
	 * 920041; 920045 follows after three unassigned values.
	 */
	public static final int MSG_SERIALIZED_EPUB_ONLINE_CHAP_LIST_ERROR = 920002;
	public static final int MSG_SERIALIZED_EPUB_READER_PACK_DOWNLOAD = 920003;
	public static final int MSG_SERIALIZED_EPUB_CANCEL_FONT_TASK = 920004;
	public static final int MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL = 920005;

	//笔记
	public static final int MSG_FILE_DOWNLOAD_INSTALL_TTS = 99997;
	/**
	 * 99997 and 99998 sit just below MSG_FILE_DOWNLOAD_STATUS at 99999, which is declared in
	 * another group.
	 */
	public static final int MSG_FILE_DOWNLOAD_INSTALL_PDF = 99998;
	/**
	 * 920006 and 920007 here and 920016 to 920026 below are interleaved out of order, so the band
	 * reads as complete only across the whole class.
	 */
	public static final int MSG_ADD_BOOKSHELF_SUCCESS = 920006;
	public static final int MSG_ADD_BOOKSHELF_FAIL = 920007;
	public static final int MSG_NOTEBOOK_DOWNLOAD_RECV = 920021;
	public static final int MSG_NOTEBOOK_DOWNLOAD_FINISH = 920022;
	public static final int MSG_NOTEBOOK_DOWNLOAD_ERROR = 920023;
	public static final int MSG_NOTEBOOK_DOWNLOAD_STATUS = 920024;
	public static final int MSG_NOTEBOOK_ADD_BOOKSHELF_SUCCESS = 920025;
	public static final int MSG_NOTEBOOK_DOWNLOAD_TIP = 920026;
	public static final int MSG_CHAP_PACK_DOWNLOAD_FROM_PURCHASED = 920018;
	public static final int MSG_READ_DOWNLOAD_WHOLE_BOOK = 920019;
	public static final int MSG_READ_BOOK_DELETE = 920017;
	//普通用户(NUS)用户偏好完成
	public static final int MSG_NEW_USER_PREFERENCE_COMPLETE = 920020;
	public static final int MSG_CLOUD_BUY_BOOK = 920016;
	/**
	 * 910038 belongs to the 910000 band, not the 920000 band of its neighbours.
	 */
	public static final int MSG_CANT_REFRSHPAGE = 910038;

	/**
	 * 7001 to 7006 are consecutive; two names here are lower case as they stand, which Java
	 * accepts like any other field name.
	 */
	public static final int AUTO_FAUSE = 7001;
	public static final int RESTART_PREVIEW = 7002;
	public static final int decode_succeeded = 7003;
	public static final int decode_failed = 7004;
	public static final int DECODE = 7005;
	public static final int QUIT = 7006;
	public static final int REFRESH_QR_LIGHT_UI = 7011;
	// 漫画区
	public static final int MSG_READ_CARTOON_CLICK = 910021; //单击漫画
	/**
	 * The four click codes take 910021 to 910024 but are declared in the order 910021, 910024,
	 * 910023, 910022.
	 */
	public static final int MSG_READ_CARTOON_CLICK_TO_NEXT_PAGE = 910024;
	public static final int MSG_READ_CARTOON_CLICK_OPEN_MENU = 910023; //单击呼出菜单
	public static final int MSG_READ_CARTOON_CLICK_TO_PRE_PAGE = 910022; //单击上一页

	/*** DRM *****/
	public static final int MSG_READ_CARTOON_TOKEN_INVALID = 910013;
	/**
	 * The cartoon codes cover every value from 910003 to 910020, plus 910025, in no numeric order;
	 * 910001 and 910002 have no constant.
	 */
	public static final int MSG_READ_CARTOON_TOKEN_DOWNLOAD_FINISH = 910014;
	public static final int MSG_READ_CARTOON_DOWNLOAD_PAINT_RECV = 910005;
	public static final int MSG_READ_CARTOON_DOWNLOAD_PAINT_ERROR = 910004; //漫画某一章下载失败
	public static final int MSG_READ_CARTOON_PAINTLIST_UPDATE = 910011;
	public static final int MSG_READ_CARTOON_PAINTLIST_START = 910010;
	public static final int MSG_READ_CARTOON_PAINTLIST_SUCCESS = 910008;
	public static final int MSG_READ_CARTOON_PAINTLIST_ERROR = 910009;
	public static final int MSG_READ_CARTOON_DOWNLOAD_PAINT_FINISH = 910003; //某一章漫画下载完成

	public static final int MSG_CARTOON_PAGE_SUCCESS = 910015;
	public static final int MSG_READ_CARTOON_FRIST_PAINTS = 910020; //点开漫画下载第一张
	public static final int MSG_READ_CARTOON_DOWNLOAD_PAINT_STATUS = 910006;

	public static final int MSG_CARTOON_PAGE_FAIL = 910016;
	public static final int MSG_READ_CARTOON_DOWNLOAD_HEAD_FAIL = 910018;
	public static final int MSG_READ_CARTOON_DOWNLOAD_HEAD_FINISH = 910017;
	public static final int MSG_READ_CARTOON_DOWNLOAD_PAINT_STATUS_READY = 910007;
	public static final int MSG_READ_CARTOON_LAST_PAINTS = 910019;  //第一张返回，如果此时正常下载，则终止
	public static final int MSG_READ_CARTOON_NET_LOAD_STAUTS = 910025; //开始下载

	public static final int MSG_READ_CARTOON_RECEIVE_HEADER = 910012;

	//推送
	public static final int MSG_PUSH_REPORT_SUCCESS = 920031;
	public static final int MSG_PUSH_REPORT_FAIL = 920032;
	/**
	 * 10005 completes 10001 to 10004 declared further down, giving one run from 10001 to 10005.
	 */
	public static final int MSG_SELECT_BOOK_GET_DATA = 10005;

	/**
	 * 920027 to 920030 are consecutive.
	 */
	public static final int MSG_BOOKSHELF_CHECK_DATA_CHANGED = 920027;
	public static final int MSG_READ_SHOW_ADD_SHELF_WINDOW = 920028;
	public static final int MSG_READ_DISMISS_ADD_SHELF_WINDOW = 920029;
	public static final int MSG_ZYEDITOR_REPLY_SUBMIT_SUCCESS = 920030;

	//更换主题
	public static final int MSG_CHANGE_THEME = 910035;
	public static final int MSG_DISMISS_GUIDE_READ_SETTING = 910034;

	/**
	 * 8006 and 8007 sit inside the 8000 band between 8005 and 8008, which are declared near the
	 * end of the class.
	 */
	public static final int MSG_EXP_FILEDOWNLOAD = 8006;
	public static final int MSG_EXP_FILELIST_FINISH = 8007;

	/**
	 * This group mixes the 910000 band, the 920000 band and 10001 to 10004, plus 10010 with 10006
	 * to 10009 unused.
	 */
	public static final int MSG_MESSAGE_RED_POINT_CHANGE = 910031;
	public static final int MSG_GOTO_NIGHT = 910029;
	public static final int MSG_PLUGIN_HLINE_TO_INDEX = 10001;
	public static final int MSG_READ_HLINE_TO_INDEX = 10002;
	public static final int MSG_SHOW_CITY_WINDOW = 10003;
	public static final int MSG_DISMISS_CITY_WINDOW = 10004;
	public static final int MSG_PLUGIN_OFFICE_CLOSE = 10010;
	public static final int MSG_GUIDE_BOOKSHELF_SLIDE = 920033;
	public static final int MSG_JS_SHOWPHOTO = 910028;
	public static final int MSG_NETWORK_CHANGED = 910026;

	/**
	 * 920038 to 920040 and the 920008 and 920009 codes below are scattered values of the same
	 * band, not a run of their own.
	 */
	public static final int MSG_BOOKSHELF_FOLDERNAME_EDIT_SUCCESSS = 920039;
	public static final int MSG_BOOKSHELF_MOVETO_SUCCESSS = 920038;
	public static final int MSG_EVER_NOTE_LOGINE_SUCCESS = 920040;
	public static final int MSG_CLOSETOP = 910027;
	public static final int MSG_CLOSE_NOT_FULLSCREEN = 920009;
	public static final int MSG_CLOSE_TXT_NAVIGATIONBAR = 920008;

	public static final int MSG_NOTIFIY_LOGIN_FINISH = 1000000;

	/**
	 * 1141 shares its last three digits with 141, MSG_ONLINE_CHAP_LIST_PARSE_FINISH, but the two
	 * are distinct codes and nothing in this class links them.
	 */
	public static final int MSG_SERIALIZED_EPUB_CHAP_LIST_PARSE_FINISH = 1141;

	// 自动更新
	public static final int MSG_IREADER_UPDATE_SHOW = 9001;//显示更新提示
	/**
	 * 9001 to 9005 are one run, with 9005 declared before 9004.
	 */
	public static final int MSG_IREADER_UPDATE_INSTALL = 9002;//下载完成安装
	public static final int MSG_DOWNLOAD_CANCEL_TASK = 9003;
	public static final int MSG_DOWNLOAD_RE_TASK = 9005;
	public static final int MSG_DOWNLOAD_TAB_SWITCH = 9004;


	/**
	 * 70000 and 70100 are the only codes above 10112 and below 80050.
	 */
	public static final int MSG_CLOUD_DELETE_BOOK_SUCCESS = 70000;
	public static final int MSG_HEAD_RECOMMEND_GUIDE = 70100;

	/**
	 * 90073 continues the 90000 band right after 90072, although it is declared here.
	 */
	public static final int MSG_BACKGROUND_DOWNLOAD_FINISH = 90073;
	public static final int MSG_BOTTOM_TAB_FRAGMENT_CHANGE_POSITION = 920041;

	/**
	 * These codes and the three that follow form the run 920010 to 920015, declared from the top
	 * value down.
	 */
	public static final int MSG_UPDATE_DANMU_COUNT = 920015;
	public static final int MSG_PUBLISH_DANMU_SUCCESS = 920014;
	public static final int MSG_CHECK_DIALOG = 920013;

	public static final int MSG_ON_SCROLL_ING = 920012;
	public static final int MSG_ON_SCROLL_IDLE = 920011;

	public static final int MSG_CHECK_FLOAT_VIEW = 920010;
	/**
	 * 910036 to 910039 fill in after 910035; 910040 has no constant, and 910041 follows.
	 */
	public static final int MSG_DOWNLOAD_NET_ERROR = 910036;
	public static final int MSG_RECOVER_DATA_FINISH = 910037;

	public static final int MSG_PREFERENCE_CHANGE = 910039;

	public static final int MSG_JUMP_TO_BOOKSTORE_INDEX = 910041;

	//漫画区域章节快
	public static final int MSG_CARTOON_OPEN_FAIL_TIP = 920045;
	/**
	 * 910042 to 910045 complete the 910000 band, whose top value is 910045.
	 */
	public static final int MSG_CAN_FINIS_FEE = 910042;

	public static final int MSG_JUMP_TO_BOOKSTORE = 910045;
	public static final int MSG_GET_CHANNEL_SUCCESS = 910043;
	public static final int MSG_GET_CHANNEL_FAIL = 910044;

	/** View 监听手势事件 */
	public static final int MSG_PRESS_NVI_AGAIN = 910030;

	/**
	 * 获取分享需要的图片地址
	 */
	public static final int MSG_PIC_SHARE = 10101;
	/**
	 * 10101 and 10102 are a pair apart from the 10110 to 10112 codes.
	 */
	public static final int MSG_PIC_SAVELOCAL = 10102;

	/**
	 * 920035 to 920037 are declared as 920037, 920035, 920036.
	 */
	public static final int MSG_SHARE_BOOK_RECEIVE_RESULT = 920037;
	public static final int MSG_READ_SHOW_NOTE_NAVI_ICON = 920035;
	public static final int MSG_READ_REFRESH_SO_PAGE = 920036;

	///////////////////////历史遗留代码///////////////////////
    public static final int MSG_REST_UPDATE_PROGRESS = 452;
    /**
     * 452 and 453 follow 450 and 451 declared further down, giving one run from 450 to 453.
     */
    public static final int MSG_REST_FINISH_ACTIVITY = 453;
    //编辑区
    public static final int MSG_EXP_EVENT_DOWNLOAD_ERROR = 8008;
    //文件类
    //TXT 连载
    public static final int MSG_ONLINE_FILE_LIST_UPDATE = 128;

    /**
     * 125 to 129, with 128 just above, close the gap between 124 and 130, so from 110 to 133 only
     * 115 is free.
     */
    public static final int MSG_ONLINE_FILE_DOWNLOAD_RECV = 126;		//下载状态
    public static final int MSG_ONLINE_FILE_DOWNLOAD_FINISH = 127;			//一般文件下载完成
    public static final int MSG_ONLINE_FILE_DOWNLOAD_ERROR = 125;			//一般文件下载失败
    public static final int MSG_ONLINE_FILE_DOWNLOAD_IMAGE_FINISH = 129;	//书籍图片下载完成时使用

    /**
     * 8002 to 8005 fill the 8000 band between 8001 and 8006.
     */
    public static final int GET_HEIGHT_SUCESS = 8002;
    public static final int MSG_WEIXIN_SHARE = 8003;
    public static final int MSG_WEIBO_SHARE = 8004;
    public static final int MSG_WEIXIN_ADD_BOOK = 8005;
    public static final int MSG_BOOKACTIVITY_SHOW_ZOOMVIEW = 450;
    public static final int MSG_BOOKACTIVITY_RESTMIND = 451;
    /**
     * 8100 to 8102 are a run separate from the 8000 to 8008 codes.
     */
    public static final int MSG_UPLOAD_SUCCESS = 8100;
    public static final int MSG_UPLOAD_ERROR = 8101;
    public static final int MSG_UPLOAD_ICON_EDIT = 8102;

    public static final int MSG_SENDBOOK_ADD_BOOK = 10110;//标示赠送书籍新增到书架的时候需要 及时显示
    /**
     * The book-open codes use 400 to 403, 405, 406 and 410 to 413; 404, 407, 408 and 409 are
     * unassigned, and 401 for success is declared last.
     */
    public static final int MSG_BOOKOPEN_START = 400;
    public static final int MSG_BOOKOPEN_FAIL = 402;
    public static final int MSG_BOOKOPEN_FAIL_NOSUPPORT = 403;
    public static final int MSG_BOOKOPEN_FAIL_INVALID_TOKEN = 405;
    public static final int MSG_BOOKOPEN_FAIL_INVALID_TIMESTAMP = 406;
    public static final int MSG_BOOKOPEN_DRM_ERROR_NEED_BUY = 412;
    public static final int MSG_RELOAD_CHAPTER_FOOT_PATCH = 411;
    public static final int MSG_BOOKOPEN_REOPEN = 410;
    public static final int MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN = 413;
    public static final int MSG_BOOKOPEN_SUCESS = 401;
    /**
     * 8160 and 8161 close the class and stand apart from the other 8000 values.
     */
    public static final int MSG_INDEX_SHOW_CHECKED = 8160;
    public static final int MSG_TAB_ANINMATION = 8161;
}
