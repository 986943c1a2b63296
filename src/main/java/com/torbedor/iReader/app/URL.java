/*
 * Builds the app's server endpoint strings and adjusts request URLs before they are sent. Endpoint
 * constants are joined from a few mutable base-host fields during class initialization.
 * isIreaderHost decides, by host suffix, whether a URL points at the app's own servers.
 * appendURLParam and getAppendURLParams add the account auth query and the Device parameters only
 * for such hosts, and they skip URLs that already carry the p2 or p3 marker. The signing helpers
 * build on this: appendURLParamWithSign signs chosen parameters through PluginRely, while
 * appendUrlSign and getUrlSign sign the whole URL through Account.encryptForUser.
 */
package com.torbedor.iReader.app;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import dns.DnsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so it is used without creating an instance; the static field
 * initializers run in the order they appear in the file.
 */
public class URL {
    /**
     * The base fields are public and not final, but every endpoint derived from them is joined
     * once, when the class initializes. Assigning a new base later does not change constants that
     * were already built from the old value.
     */
    public static String URL_BASE_CPS = "http://ah2.torbedor.com";
    /**
     * Most endpoints below, and URL_VERSION_UPDATE used by getUpdateURl, are built from this base.
     * It must stay declared above them, because a static initializer that reads a field declared
     * later would read null.
     */
    public static String URL_BASE_PHP = "https://ir.torbedor.com";
    public static String URL_UC_HTTPS_BASE = "https://ir.torbedor.com";
    public static String URL_BASE_PUSH = "http://push.torbedor.com";
    public static String URL_LOG_BASE = "http://log.ireader.com";
    public static String URL_UC_BASE = "https://ir.torbedor.com";
    public static String URL_SYS_BASE = "http://sys.torbedor.com";
    public static String URL_BASE_R = "https://ir.torbedor.com";
    public static String URL_UC_REPORT = "https://tlog.ireader.com";

    /**
     * Starts from URL_VERSION_UPDATE, which already contains a '?' query, so the package name is
     * always added with '&' and never with '?'.
     */
    public static String getUpdateURl() {
        StringBuilder url = new StringBuilder(URL_VERSION_UPDATE);

        // The app package name is read from the application context, so APP's context must be set
        // before this method is called.
        String pkgName = APP.getAppContext().getPackageName();
        if (pkgName != null) {
            url.append("&package=" + pkgName);
        } else {
            // A null package name still adds the key with an empty value, so the parameter is
            // present in both branches.
            url.append("&package=");
        }

        return url.toString();
    }

    /**
     * Returns true only when the URL's host, after DnsManager's reverseHost, matches one of the
     * listed domain rules. Empty text, a URL with no host and a host containing a backslash all
     * give false.
     */
    public static boolean isIreaderHost(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        // Uri.parse does not validate its input; getHost returns null for relative or malformed
        // text, and the null check below handles that case.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // The host is passed through reverseHost before any suffix test, so the rules below apply
        // to the value that reverseHost returns rather than to the raw parsed host.
        host = DnsManager.getInstance().reverseHost(host);

        // The backslash test rejects host strings that contain one, even when they happen to end
        // with a listed suffix.
        if (host == null || host.contains("\\"))
            return false;

        // Order inside each group matters only for readability. Every exclusion is an endsWith
        // test on the same host, so a host such as "img.ad.torbedor.com" fails even though it ends
        // with ".torbedor.com". The bare "torbedor.com" and "ireader.com" are matched separately
        // because the dotted suffix tests cannot match them.
        return (host.endsWith(".torbedor.com") && !host.endsWith("img.ad.torbedor.com")) ||
                (host.endsWith(".ireader.com") && !host.endsWith("d.ireader.com")
                        && !host.endsWith("ds.ireader.com") && !host.endsWith("lgds.ireader.com")
                        && !host.endsWith("img.ireader.com")) ||
                (isDomainOf(host, "torbedor01.com") && !host.endsWith("img.torbedor01.com") && !host.endsWith("d.torbedor01.com")
                        && !host.endsWith("static.torbedor01.com") && !host.endsWith("lgimgs.torbedor01.com")
                        && !host.endsWith("lgds.torbedor01.com"))
                || (isDomainOf(host, "corp3g.cn") && !host.endsWith("ugc.corp3g.cn"))
                || host.equals("torbedor.com")
                || host.equals("ireader.com")
                || isDomainOf(host, "torbedor02.com")
                || isDomainOf(host, "torbedor03.com")
                || isDomainOf(host, "torbedor.mobi")
                || isDomainOf(host, "palmebook.com")
                || isDomainOf(host, "torbedor.net")
                || isDomainOf(host, "torbedor.cc")
                || isDomainOf(host, "ireader.com.cn")
                || isDomainOf(host, "ireader.tw")
                || isDomainOf(host, "ireader.hk")
                || isDomainOf(host, "ireader.mobi")
                || isDomainOf(host, "zhi3.net")
                || isDomainOf(host, "ireaderm.net")
                || isDomainOf(host, "ireaderm.com")
                || isDomainOf(host, "z3.cn")
                || isDomainOf(host, "unipayapi.wostore.cn");
    }

    /**
     * Matches the domain itself or any subdomain of it, but not a longer name that merely ends
     * with the same letters. Example: "shop.example.com" against "example.com" gives true through
     * the "." + domain test, while "myexample.com" gives false because the character before the
     * suffix is not a dot.
     */
    private static boolean isDomainOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Adds the auth query and the device parameters to a URL on the app's own hosts and returns
     * the result. A null URL gives an empty string; foreign hosts come back unchanged.
     */
    public static String appendURLParam(String url) {
        if (url == null)
            return "";

        // 已拼接过公共参数
        if (url.indexOf("&p2=") > 0 || url.indexOf("&p3=") > 0) {
            // Runs only when the p2 or p3 marker shows that the common parameters are already
            // present. An empty or absent usr value sends the URL through
            // UserSwitchCache.stripUserParams instead of adding the parameters a second time.
            if (url.indexOf("usr=&") > 0 || url.endsWith("usr=") || url.indexOf("usr=") < 0) {
                // 用户参数为空或缺失
                url = UserSwitchCache.stripUserParams(url);
            }

            // An already-decorated URL is never decorated again, whatever its usr value, so
            // repeated calls on the same URL give no duplicate parameter sets.
            return url;
        }

        // 非本站地址不拼接参数
        if (!isIreaderHost(url)) {
            // The host test comes after the marker test, so a URL that carries the marker is
            // handled the same way whatever its host.
            return url;
        }

        // Picks the separator from whether a query already exists. Example: ".../a" becomes
        // ".../a?" + auth + "&" + device, while ".../a?x=1" becomes ".../a?x=1&" + auth + "&" +
        // device.
        if (url.indexOf('?') >= 0) {
            url += "&" + Account.getInstance().getAuthQuery() + "&" + Device.getUrl();
        } else {
            url += "?" + Account.getInstance().getAuthQuery() + "&" + Device.getUrl();
        }

        return url;
    }

    /**
     * Same decoration as appendURLParam, but without the host test and without the usr handling.
     * It adds the auth and device parameters to any URL that lacks the p2 or p3 marker.
     */
    public static String appendURLDeviceParam(String url) {
        if (url == null)
            return "";

        // 已拼接过公共参数
        if (url.indexOf("&p2=") > 0 || url.indexOf("&p3=") > 0) {
            // An already-decorated URL is returned as it stands, even when its usr value is empty.
            return url;
        }

        if (url.indexOf('?') >= 0) {
            url += "&" + Account.getInstance().getAuthQuery() + "&" + Device.getUrl();
        } else {
            url += "?" + Account.getInstance().getAuthQuery() + "&" + Device.getUrl();
        }

        return url;
    }

    /**
     * Only delegates to appendURLParam, so it returns exactly the same result and adds no
     * signature.
     */
    public static String appendURLParamNoSign(String url) {
        return appendURLParam(url);
    }

    /**
     * Decorates the URL first, then signs only the parameter names passed in sign, taking their
     * values from the decorated URL. The signature string is appended to the end of that URL.
     */
    public static String appendURLParamWithSign(String url, String... sign) {
        String newUrl = appendURLParam(url);

        // Parses the decorated URL into a name-to-value map; a null map ends the method with the
        // decorated URL and no signature.
        Map<String, String> urlMap = Util.convertUrl2Map(newUrl);
        if (urlMap == null) {
            return newUrl;
        }

        // Collects only the requested keys whose names and values are both non-empty. A requested
        // key that is missing or empty in the URL is skipped rather than signed with an empty
        // value.
        Map<String, String> tempMap = new HashMap<>();
        for (String s : sign) {
            String value = urlMap.get(s);
            if (TextUtils.isEmpty(s) || TextUtils.isEmpty(value)) {
                continue;
            }

            tempMap.put(s, value);
        }

        // The filtered map is passed to PluginRely.addSignParam, and the same map is then turned
        // into the parameter string. This order lets anything addSignParam puts into the map reach
        // the output.
        PluginRely.addSignParam(tempMap);
        // Receives the filtered map together with the original sign array, which still includes
        // any names skipped above.
        String mark = PluginRely.getUrledParamStr(tempMap, sign);

        // A null input becomes "" in appendURLParam, and this test keeps the signature from being
        // appended to that empty string.
        if (!TextUtils.isEmpty(newUrl)) {
            // Uses '&' whenever any '?' is present, which after decoration is the usual case; '?'
            // is used only when no query exists at all.
            if (newUrl.contains("?")) {
                newUrl = newUrl + "&" + mark;
            } else {
                newUrl = newUrl + "?" + mark;
            }
        }

        return newUrl;
    }

    // 只返回需要拼接的公共参数部分，不含原URL
    public static String getAppendURLParams(String url, boolean bNeedBegin) {
        // Returns the same parameter text that appendURLParam would add, but without the URL
        // itself. It gives an empty string for null, for an already-decorated URL and for a
        // foreign host, so callers can concatenate the result unconditionally.
        if (url == null) {
            return "";
        }

        // 已拼接过公共参数
        if (url.indexOf("&p2=") > 0 || url.indexOf("&p3=") > 0) {
            return "";
        }

        // 非本站地址不拼接参数
        if (!isIreaderHost(url)) {
            return "";
        }

        // 需要时带上起始的连接符
        if (bNeedBegin) {
            // With bNeedBegin set, the leading separator follows the same '?' or '&' rule as
            // appendURLParam. Without it, the text starts directly with the auth query and the
            // caller supplies the joiner.
            if (url.indexOf('?') >= 0) {
                url = "&" + Account.getInstance().getAuthQuery() + "&" + Device.getUrl();
            } else {
                url = "?" + Account.getInstance().getAuthQuery() + "&" + Device.getUrl();
            }
        } else {
            url = Account.getInstance().getAuthQuery() + "&" + Device.getUrl();
        }

        // The parameter was reused as the result variable, so the caller's URL is not part of the
        // returned text.
        return url;
    }


    /**
     * Declared after the methods but still initialized in textual order among the static fields,
     * after the base fields above.
     */
    public static String URL_APKREPORT_DOWNLOAD_INFO = URL_BASE_PHP + "/zyapi/apkreport/download/report";

    /**
     * This diagnosis host ends with a suffix that isIreaderHost excludes, so appendURLParam
     * returns the CDN diagnosis URL below without adding parameters.
     */
    public static final String URL_DIGNOSE_CDN_BASE = "book.d.ireader.com";
    public static final String URL_DIAGNOSE_CDN = "http://book.d.ireader.com/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt";


    /**
     * Unlike the CDN host above, this host passes isIreaderHost, so the diagnosis link built from
     * it does get the common parameters from appendURLParam.
     */
    public static final String URL_DIAGNOSE_LINK_BASE = "ah2.torbedor.com";
    /**
     * Built from URL_DIAGNOSE_LINK_BASE, while URL_DIAGNOSE_CDN repeats its host as literal text,
     * so changing a base constant only updates the link.
     */
    public static final String URL_DIAGNOSE_LINK = "http://" + URL_DIAGNOSE_LINK_BASE + "/zybook3/network.html";
    public static String URL_NAVI_BOOKBROWSER_2_ONLINE = "";

    public static String URL_BUTTONINFO = URL_BASE_PHP + "/webintf/api/button";

    public static String URL_GET_ASSET_STATUS = URL_BASE_PHP + "/zyuc/api/asset/status";

    /**
     * Several constants below reuse this value, so it must keep its place above
     * URL_FILE_DOWNLOAD_LIST and URL_MARKET.
     */
    public static final String URL_API = URL_BASE_PHP + "/zybk/api/sys/resource";
    public static final String URL_R_DOWNLOAD_EXT = URL_BASE_R + "/download_ext";
    /**
     * Constants ending in "=" are incomplete and expect the caller to append the parameter value,
     * here a book id.
     */
    public static final String URL_COVER_DOWNLOAD = URL_BASE_PHP + "/zyapi/bookshelf/getCoverPic?bookId=";
    public static final String URL_CHAP_FEE = URL_BASE_PHP + "/zybk/api/order/template?bid=";

    /**
     * Already holds a query, which is why getUpdateURl can add the package with '&'.
     */
    public static final String URL_VERSION_UPDATE = URL_BASE_PHP + "/webintf/api/getVersionUpdateInfoNew?key=fromClientManual";

    /**
     * Appends a type parameter to URL_API; the type value is added by the caller.
     */
    public static final String URL_FILE_DOWNLOAD_LIST = URL_API + "?type=";

    public static final String URL_CHAP_LIST_NEW = URL_BASE_PHP + "/zybk/api/book/chapterlistversion?dt=xml";

    //查询章后广告
    public static final String URL_CHAP_PAGE_ADVERTISE = URL_BASE_PHP + "/zyapi/bookstore/ad/chapterTailAd";

    /**
     * The same string as URL_API under a second name, so the two constants always hold identical
     * text.
     */
    public static final String URL_MARKET = URL_API;

    //上报启动
    public final static String URL_LAUNCH_REPORT = URL_BASE_PHP + "/zyapi/datapoint/launchreport";

    public static final String URL_BOOKRESOURCE_EXTRA = URL_BASE_PHP + "/zybk/api/book/batch";
    //epub头文件下载地址
    public static final String URL_EPUB_HEADER_DOWNLOAD = URL_BASE_R
            + "/nd_download/out/download/download" + "?type=" + 3 + "&isEpub=1&bid=";

    //epub资源下载
    public static final String URL_EPUB_PUB_RES_DOWNLOAD = URL_BASE_R + "/nd_download/out/download"
            + "/book_pub_url?epubversion=0";

    //epub zip下载
    public static final String URL_EPUB_ZIP_DOWNLOAD = URL_BASE_R + "/nd_download/out/download"
            + "/book_pre_url?epubversion=2&bookId=";

    // 自定义头像框
    public static final String URL_AVATAR_FRAME = URL_BASE_PHP + "/zyuc/user/avatarframe?act=get";
    // 自定义头像框-入口配置
    public static final String URL_AVATAR_FRAME_INDEX = URL_BASE_PHP + "/zybs/app/app.php?ca=AvatarFrame.Index";

    // 获取用户登录后的accountAuth信息
    public static final String URL_ACCOUNT_AUTH = URL_BASE_PHP + "/zyuc/api/user/permission";

    // 获取主题
    public static final String URL_THEME = URL_BASE_PHP + "/zyapi/bookstore/gettheme?key=4B4&type=";

    //云笔记
    public static final String URL_VERSION = URL_BASE_R + "/nd_cloud/out/storage/getUserDataVer";
    /**
     * The cloud storage endpoints share URL_BASE_R, so changing that base before class
     * initialization moves the version, restore and backup calls together.
     */
    public static final String URL_RESTORE = URL_BASE_R + "/nd_cloud/out/storage/downloadCloudData";
    /**
     * Carries a fixed isCheck query, so any further parameters must be joined with '&'.
     */
    public static final String URL_BACKUP = URL_BASE_R + "/nd_cloud/out/storage/upload?isCheck=1";

    //云笔记分享
    public static final String URL_PUBLIC_NOTE_DETAIL = URL_BASE_PHP + "/zybk/api/note/Detail?id=";
    public static final String URL_PUBLIC_NOTE_LIKE_LIST = URL_BASE_PHP + "/zybk/api/note/LikeList?id=";
    public static final String URL_PUBLIC_NOTE_COMMENT_LIST = URL_BASE_PHP + "/zybk/api/note/replyList?id=";
    public static final String URL_PUBLIC_NOTE_INFO = URL_BASE_PHP + "/zybk/api/note/GetInfoById?ids=";
    public static final String URL_PUBLIC_LIST_BY_PERCENT = URL_BASE_PHP + "/zybk/api/note/GetInfoByPercent?";
    public static final String URL_PERCENT_NOTE_LIST = URL_BASE_PHP + "/zybk/api/note/percentnotelist?";
    public static final String URL_BOOK_PRIVACY_STATUS = URL_BASE_PHP + "/zyuc/api/user/bookStatus?bookId=";
    public static final String URL_GET_PAGE_PUBLIC_NOTE_COUNT = URL_BASE_PHP + "/zybk/api/note/PercentNum?";
    public static final String URL_PUBLIC_NOTE_LIKE = URL_BASE_PHP + "/zybk/api/note/like?id=";
    public static final String URL_PUBLIC_NOTE_COMMENT = URL_BASE_PHP + "/zybk/api/note/addReply";
    public static final String URL_REPLY_POST = URL_BASE_PHP + "/zybk/api/reply/add";

    public static final String URL_COMMENT_ACTIVITY_POST = URL_BASE_PHP + "/zybk/api/topic/add";

    //push 绑定地址
    public final static String PUSH_CID_BIND_URL = URL_BASE_R + "/nd_push/out/upload/report";
    /**
     * Both push report endpoints are built from URL_BASE_R, not from URL_BASE_PUSH.
     */
    public final static String PUSH_NOCKET_BIND_URL = URL_BASE_R + "/nd_connection/out/message/report";
    //扫码搜索地址
    public static final String BARCODE_URL = URL_BASE_PHP + "/zybk/api/book/isbngetbook?";
    //在线状态书籍查询
    public static final String CHECK_BARCODE_URL = URL_BASE_PHP + "/zybk/api/book/scan?";
    // 日志上传接口
    public static final String URL_LOG_AGENT = URL_LOG_BASE + "/log-agent/log";
    //套装支付
    public static final String URL_PACKORDER = URL_BASE_PHP + "/zytc/order/create";

    // 注册登录接口
    public static final String URL_ACCOUNT_ZYEID = URL_UC_HTTPS_BASE + "/nd_usr/out/login/verityByVisitor";
    /**
     * The account endpoints use URL_UC_HTTPS_BASE, which is one of the separately assignable base
     * fields.
     */
    public static final String URL_ACCOUNT_REGIST = URL_UC_HTTPS_BASE + "/nd_usr/out/login/loginByVisitor";

    public static final String URL_ACCOUNT_PLATFORM_LOGIN = URL_UC_HTTPS_BASE + "/nd_usr/out/login/loginByOAuth";
    public static final String URL_ACCOUNT_PLATFORM_BIND = URL_UC_HTTPS_BASE + "/nd_usr/out/bind/bindByOAuth";

    public static final String URL_ACCOUNT_PHONENUM_LOGIN = URL_UC_HTTPS_BASE + "/nd_usr/out/login/loginByPhone";

    public static final String URL_ACCOUNT_PCODE_GET = URL_UC_HTTPS_BASE + "/nd_usr/out/sms/sendSms";

    public static final String URL_ACCOUNT_PWD_FORGET = URL_UC_HTTPS_BASE + "/nd_usr/out/login/findPwd";
    public static final String URL_ACCOUNT_PWD_SET = URL_UC_HTTPS_BASE + "/nd_usr/out/login/updatePwd";
    public static final String URL_ACCOUNT_BIND_PHONE = URL_UC_HTTPS_BASE + "/nd_usr/out/bind/bindPhone";
    public static final String URL_ACCOUNT_CHANGE_PHONE_CHECK = URL_UC_HTTPS_BASE + "/nd_usr/out/bind/changePhoneCheck";
    public static final String URL_ACCOUNT_CHANGE_PHONE_DONE = URL_UC_HTTPS_BASE + "/nd_usr/out/bind/newPhoneBind";
    public static final String URL_ACCOUNT_USER_INFO = URL_UC_HTTPS_BASE + "/nd_usr/out/info/getUserInfo";
    public static final String URL_ACCOUNT_TASK_REPORT = URL_UC_HTTPS_BASE + "/user/scomm/task_report";
    /**
     * 密码登录
     */
    public static final String URL_ACCOUNT_PWD_LOGIN = URL_UC_HTTPS_BASE + "/nd_usr/out/login/loginByPhonePwd";
    /**
     * 密码注册
     */
    public static final String URL_ACCOUNT_PWD_REGIST = URL_UC_HTTPS_BASE + "/nd_usr/out/login/signByPhonePwd";
    /**
     * Built from URL_SYS_BASE, one of the few constants that use that base.
     */
    public final static String URL_INIT_MSG_TASK = URL_SYS_BASE + "/message/taskConfigure";
    /**
     * A String.format template with three %s slots, filled in order with the pid, uid and did
     * values.
     */
    public final static String URL_NOCKET_TOKEN = URL_BASE_PUSH + "/cocoon/nocket/token?pid=%s&uid=%s&did=%s";

    //EBK3接口
    public static final String URL_EBK3_KEY_DOWNLOAD = URL_BASE_PHP + "/zybk/api/down/chapters?bookId=";

    // DRM 书籍token 获取url
    public static final String URL_DRM_TOKEN_DOWNLOAD = URL_BASE_R + "/nd_download/out/drm/getAuth?";
    /**
     * The DRM endpoints share the URL_BASE_R prefix; only the token download constant ends with
     * '?' for caller-supplied parameters.
     */
    public static final String URL_DRM_TIMESTAMP = URL_BASE_R + "/nd_download/out/drm/getTimeStamp";
    public static final String URL_DRM_CHAP_TOKEN_DOWNLOAD = URL_BASE_R + "/nd_download/out/drm/getAuthChapter";
    public static final String URL_DRM_PACK_TOKEN_DOWNLOAD = URL_BASE_R + "/nd_download/out/drm/getBatchChapter";
    //行为模型
    public final static String URL_REALTIME_BEHAVIOR_BASE = URL_LOG_BASE + "/log-agent";
    public final static String URL_REALTIME_BEHAVIOR_CONFIG = URL_REALTIME_BEHAVIOR_BASE + "/rjson";
    public final static String URL_REALTIME_BEHAVIOR_UPLOAD = URL_REALTIME_BEHAVIOR_BASE + "/rlog";
    /**
     * Reported to URL_UC_REPORT, unlike the neighbouring behaviour endpoints built from
     * URL_REALTIME_BEHAVIOR_BASE.
     */
    public static final String URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER = URL_UC_REPORT + "/ndlog/report";
    //读屏日志上报 行为上报
    public static final String URL_BEHAVIOR_UPLOAD = URL_REALTIME_BEHAVIOR_BASE + "/log";

    //云想法
    public static final String URL_IDEA_NUM_PARAGRAPH = URL_BASE_PHP + "/webintf/api/noteParagraphQuery";
    public static final String URL_IDEA_NUM_PERCENT = URL_BASE_PHP + "/webintf/api/notePercentQuery";
    public static final String URL_IDEA_LIST_PARAGRAPH = URL_BASE_PHP + "/zyapi/bookstore/note/paragraphListV2";
    public static final String URL_IDEA_LIST_PARAGRAPH_V720 = URL_BASE_PHP + "/zyapi/sns/note/listByParagraph";
    public static final String URL_IDEA_LIST_PERCENT = URL_BASE_PHP + "/zyapi/bookstore/note/percentListV2";
    //插件
    public static final String URL_CLIENT_PLUGIN = URL_BASE_PHP + "/zyapi/bookstore/plugins";
    //WebView 离在线缓存
    public static final String URL_WEBVIEW_CACHE = URL_BASE_PHP + "/ft/config/appCache.json";
    //书架
    public static final String URL_BOOKSHELF_UPLOAD = URL_BASE_R + "/nd_cloud/out/bookcase/uploadData";
    public static final String URL_BOOKSHELF_DOWNLOAD = URL_BASE_R + "/nd_cloud/out/bookcase/downloadData";
    public static final String URL_BOOKSHELF_DOWNLOAD_BOOK = URL_BASE_PHP + "/zybk/api/down/shelf";
    //读者语音
    public static final String URL_VOICE_BATCH_FEE = URL_BASE_PHP + "/zybk/api/ting/order/template";
    public static final String URL_VOICE_DRM = URL_BASE_PHP + "/zybk/api/ting/down/token";
    public static final String URL_VOICE_CHAPTER_LIST = URL_BASE_PHP + "/zybk/api/ting/detail/program";
    public static final String URL_VOICE_CHAPTER_LISTS = URL_BASE_PHP + "/zybk/api/ting/detail/batchprogram";
    public static final String URL_VOICE_ALBUM_INFO = URL_BASE_PHP + "/zybk/api/ting/detail/play";
    public static final String URL_VOICE_ASSET = URL_BASE_PHP + "/zybk/api/ting/asset/program";
    //EDITOR
    public static final String URL_EDITOR_EMOT = URL_BASE_PHP + "/zysns/app/app.php?ca=Client_Emotion_List.Index";
    public static final String URL_EDITOR_EMOT_ORDER = URL_BASE_PHP + "/zytc/public/index.php?ca=Emoji.Order&id=";
    public static final String URL_EDITOR_EMOT_ASSET = URL_BASE_PHP + "/zysns/app/app.php?ca=Client_Emotion_Own.Index&packIds=";
    public static final String URL_EDITOR_EMOT_IMG = URL_BASE_PHP + "/zysns/app/app.php?ca=Client_Emotion_Image.Index&id=";
    public static final String URL_FEEDBACK_REPLY = URL_BASE_PHP + "/zyuc/help";
    public static final String URL_EDITOR_REPLY = URL_BASE_PHP + "/zyuc/api/topic/add";
    public static final String URL_EDITOR_IMG_UPLOAD = URL_BASE_PHP + "/zysns/app/app.php?ca=Topic.UploadPics&circleId=";
    public static final String URL_POST_IMG_UPLOAD = URL_BASE_PHP + "/zybk/api/topic/upload";
    public static final String URL_EDITOR_TOPIC_AUTH = URL_BASE_PHP + "/zysns/app/app.php?ca=Client_Topic.PublishEdit";
    public static final String URL_UGC_TOPICDETAIL = URL_BASE_PHP + "/zysns/app/app.php?ca=Client_Topic.Detail&topicId=";
    // 删除云笔记
    public static final String URL_CLOUD_NOTEBOOK_DEL = URL_BASE_PHP + "/zybk/api/note/index?act=Del";
    //退款接口 begin
    public static final String URL_ASSET_STATUS = URL_BASE_PHP + "/zyuc/api/asset/status";
    public static final String URL_ASSET_REFUND_STATUS = URL_BASE_PHP + "/zyuc/api/asset/refundstatus";
    public static final String URL_REFUND_INFO = URL_BASE_PHP + "/zybk/api/book/back";
    public static final String URL_ASSET_KEEP = URL_BASE_PHP + "/zyuc/api/asset/keep";
    public static final String URL_ASSET_REFUND = URL_BASE_PHP + "/zyuc/api/asset/refund";
    //退款接口 end
    /**
     * 刷新阅读时长
     */
    public static final String URL_READ_TIME = URL_BASE_R + "/nd_cloud/out/rt/pullBook";
    /**
     * 上传阅读次数
     */
    public static final String URL_UPLOAD_READ_COUNT = URL_BASE_R + "/nd_cloud/out/rw/report";
    /**
     * 上传阅读时长
     */
    public static final String URL_UPLOAD_READ_TIME = URL_BASE_R + "/nd_cloud/out/rt/report";
    /**
     * 书籍分享活动链接
     */
    public static final String URL_TARGET_BOOKSHARE = URL_BASE_PHP + "/zybk/share/book";
    /**
     * 商店有声分享活动链接
     */
    public static final String URL_TARGET_VOICE_SHARE = URL_BASE_PHP + "/zybk/share/ting?bookId=";
    /**
     * 签到指南信息
     */
    public static final String URL_USER_WELFARE_GUIDE_INFO = URL_BASE_PHP + "/zybk/api/activity/welfareconfig";
    /**
     * 签到信息
     */
    public static final String URL_USER_WELFARE_INFO = URL_BASE_PHP + "/zybk/api/activity/welfareday";
    /**
     * 阅读原声列表
     */
    public static final String URL_READ_MUSIC_LIST = URL_BASE_PHP + "/zybk/api/book/music";
    /**
     * 分享活动信息
     */
    public static final String URL_BOOK_SHARE_INFO = URL_BASE_PHP + "/zybk/api/book/share";
    /**
     * 分享活动领取
     */
    public static final String URL_BOOK_SHARE_RECEIVE = URL_BASE_PHP + "/zyuc/api/receive/share";

    /**
     * 气泡弹窗信息
     */
    public static final String URL_BUBBLE_INFO = URL_BASE_PHP + "/zyuc/api/message/bubble";
    /**
     * 兑换码
     */
    public static final String URL_REDEEMCODE_DIALOG_INFO = URL_BASE_PHP + "/zybk/api/message/redeemcode?code=";
    /**
     * 批量检查书籍章节版本号
     */
    public static final String URL_CHAPTER_UPDATE_INFO = URL_BASE_PHP + "/zybk/api/bookstore/updatetag";
    /**
     * 拉取闪屏广告
     */
    public static final String URL_SPLASH_AD_INFO = URL_BASE_PHP + "/zybk/api/sys/upappad";
    /**
     * 有声书封面
     */
    public static final String URL_VOICE_COVER_DOWNLOAD = URL_BASE_PHP + "/zybk/api/ting/book/cover?bookId=";

    /**
     * 书架同步
     */
    public static final String URL_UPLOAD_BOOKSHELF = URL_BASE_PHP + "/zyuc/api/user/readingbookupload";
    /**
     * 获取本期共读bookId
     */
    public static final String URL_LOAD_COMMON_READ_BOOKID = URL_BASE_PHP + "/zybk/api/activity/commonread/underway?usr=";

    /**
     * 获取共读信息
     */
    public static final String URL_LOAD_COMMON_READ_MESSAGE = URL_BASE_PHP + "/zybk/api/book/underway?";

    /**
     * 打开对应的书籍
     */
    public static final String OPEN_BOOK = PluginRely.URL_BASE_PHP + "/zybk/api/down/read?";

    /**
     * 消息盒子-首页
     */
    public static final String URL_MSG_INDEX = URL_BASE_PHP + "/zyuc/api/message/index";
    /**
     * 消息盒子-消息列表
     */
    public static final String URL_MSG_MSG_LIST = URL_BASE_PHP + "/zyuc/api/message/list";
    /**
     * 消息盒子-批量已读
     */
    public static final String URL_MSG_BATCH_READ = URL_BASE_PHP + "/zyuc/api/message/readbatch";
    /**
     * 消息盒子-全部已读
     */
    public static final String URL_MSG_ALL_READ = URL_BASE_PHP + "/zyuc/api/message/readall";
    /**
     * 消息盒子-全部删除
     */
    public static final String URL_MSG_ALL_DELETE = URL_BASE_PHP + "/zyuc/api/message/delall";

    /**
     * 退出账号获取文案
     */
    public static final String URL_PAGE_ACCOUNT_LOGOUT = URL_BASE_PHP + "/zyuc/logout/index";
    /**
     * 用户协议页面
     */
    public static final String URL_PAGE_USER_AGREEMENT = URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html";
    /**
     * 隐私协议页面
     */
    public static final String URL_PAGE_PRIVACY_POLICY = URL_BASE_PHP + "/fe3/zybook/other/statement/privacyagreement.html";

    /**
     * 获取企业权限列表
     */
    public static final String URL_COMPANY_LIST = URL_BASE_PHP + "/zyuc/api/user/privileges?";
    /**
     * 修改权限
     */
    public static final String URL_COMPANY_CHANGE = URL_BASE_PHP + "/zyuc/api/user/privilegechange";
    /**
     * 个性化推荐开关获取
     */
    public static final String URL_PERSON_RECOMMEND_GET = URL_UC_BASE + "/nd_activity/out/switch/getFlag";
    /**
     * 个性化推荐开关上报
     */
    public static final String URL_PERSON_RECOMMEND_REPORT = URL_UC_BASE + "/nd_activity/out/switch/report";
    /**
     * 查询企业信息
     */
    public static final String URL_LOGIN_COMPANY_QUERY_COMPANY = URL_UC_HTTPS_BASE + "/nd_usr/out/login/company/queryCompany";
    /**
     * 校验并登录
     */
    public static final String URL_LOGIN_COMPANY_CHECK_LOGIN = URL_UC_HTTPS_BASE + "/nd_usr/out/login/company/checkAndLogin";
    /**
     * 绑定并登录
     */
    public static final String URL_LOGIN_COMPANY_BIND_LOGIN = URL_UC_HTTPS_BASE + "/nd_usr/out/login/company/bindAndLogin";
    //获取第三方阅读信息
    public static final String URL_USR_READ_INFO = URL_BASE_PHP + "/zyuc/api/third/readinfo";
    /**
     * 获取用户设置信息
     */
    public static final String URL_GET_SETTING_INFO = URL_BASE_PHP + "/zyuc/api/setting/info";
    /**
     * 设置书库开关
     */
    public static final String URL_SET_LIBRARY = URL_BASE_PHP + "/zyuc/api/setting/switchlibrary";
    /**
     * 获取启动配置
     */
    public static final String URL_START_CONFIG = URL_BASE_PHP + "/zybk/api/sys/conf?name=";
    /**
     * 电子书相关的有声书
     */
    public static final String URL_READ_RELATION_TING = URL_BASE_PHP + "/zybk/api/book/relationting";

    //协议
    public static final String SPLASH_URL = "splash://url";
    /**
     * The splash, local and three scheme constants are custom-scheme strings rather than HTTP
     * endpoints, and none of them is built from a base field.
     */
    public static final String URI_SPLASH_WELCOME = "splash://welcome";
    public static final String DOWNLOAD_NF_URL = "local://download/notification";

    public static final String MSG_URL_SOFT_PAGE = "local://SoftPage";
    public static final String MSG_URL_SOFT_DOWN = "local://SoftDown";
    public static final String MSG_URL_LBS = "local://LBS";
    public static final String MSG_URL_CHECKONLINE = "local://CheckUpdateOnline";//更新
    public static final String MSG_URL_CHECKSOFTUPDATE = "local://SoftUpdateCheck";//自动更新

    public static final String THREE_PUSH_URL = "three://push/getui";

    /**
     * Rebuilds a URL with the current account's auth query in place of the old user and common
     * parameters. It keeps the path before '?' and copies every other parameter after the auth
     * query in its original order.
     */
    public static String toConversion(String url) {
        // The builder is filled in place; on failure the catch block clears it and falls back to
        // the input.
        StringBuilder sb = new StringBuilder();
        try {
            String param;
            String token;
            // With no '?', indexOf gives -1 and the substring call below throws, so a URL without
            // a query is returned unchanged by the catch block.
            int index = url.indexOf("?");
            int len = url.length();
            sb.append(url.substring(0, index));
            sb.append("?");
            // The auth query is always placed first after the new '?', before any kept parameters.
            sb.append(Account.getInstance().getAuthQuery());

            // When '?' is the very first character, the path part is empty and this test is false,
            // so none of the original parameters are copied.
            if (index > 0) {
                param = url.substring(index + 1, len);
                // Example: "/p?usr=1&a=2&p3=9" becomes "/p?" + auth + "&a=2", because usr and p3
                // are dropped and a is kept.
                for (String s : param.split("&")) {
                    token = s;
                    // The usr, rgt, zysid and zyeid tests have no '=', so any parameter whose name
                    // merely starts with those letters is dropped as well.
                    if (token.startsWith("usr")) {
                    } else if (token.startsWith("rgt")) {
                    } else if (token.startsWith("zysid")) {
                    } else if (token.startsWith("zyeid")) {
                    } else if (token.startsWith("p1=")) {
                    } else if (token.startsWith("p3=")) {
                    } else if (token.startsWith("p21=")) {
                    } else if (token.startsWith("p25=")) {
                    } else {
                        // Kept parameters are copied as they stand, each after its own '&', with
                        // no decoding or re-encoding.
                        sb.append("&");
                        sb.append(s);
                    }
                }
            }
        } catch (Exception e) {
            // Clearing the builder before appending the input stops partly built output from being
            // left in front of the fallback URL.
            sb.setLength(0);
            sb.append(url);
        }

        return sb.toString();
    }

    /**
     * 为URL追加签名参数
     */
    public static String appendUrlSign(String url) {
        // Always adds the two sign parameters with '&', so the URL passed in is expected to
        // already contain a query.
        String r = null;
        if (url == null) {
            return null;
        } else if (!Account.getInstance().hasCredentials()) {
            // Without credentials the keys are still added, with empty values, so the URL shape
            // stays the same for signed-in and signed-out users.
            r = url + "&zysid=&zysign=";
        } else {
            // The signature covers the URL as given, before zysid and zysign are added, and is
            // URL-encoded so it can sit safely inside the query.
            final String sign = Util.urlEncode(Account.getInstance().encryptForUser(url));
            r = url + "&zysid=" + Account.getInstance().getZysid() + "&zysign=" + sign;
        }
        return r;
    }

    /**
     * Returns only the signature that appendUrlSign would add: null for a null URL and an empty
     * string without credentials.
     */
    public static String getUrlSign(String url) {
        if (url == null) {
            return null;
        } else if (!Account.getInstance().hasCredentials()) {
            return "";
        } else {
            final String sign = Util.urlEncode(Account.getInstance().encryptForUser(url));
            return sign;
        }
    }

    /**
     * Reads the usr query value. It returns null for empty input, for a missing parameter, or when
     * parsing throws, for example on an opaque URI where getQueryParameter is unsupported.
     */
    public static String getUsrFormUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String usr = null;
        // Any exception is swallowed, so callers see the same null as for a missing parameter and
        // must handle null in every case.
        try {
            usr = Uri.parse(url).getQueryParameter("usr");
        } catch (Exception e) {
        }
        return usr;
    }

    /**
     * Sets one query parameter: an existing value is overwritten in place, otherwise the pair is
     * appended. Example: ("h?a=1&b=2", "a", "9") gives "h?a=9&b=2", and ("h", "a", "9") gives
     * "h?a=9".
     */
    public static String replaceUrlParam(String url, String name, String value) {
        if (StringUtil.isEmpty(url)) {
            return url;
        }

        // Checks for the name right after '?' or '&' so that the replace step runs only when the
        // parameter exists in the query.
        if (url.contains("?" + name + "=") || url.contains("&" + name + "=")) {
            // The name is inserted into a regular expression and the value into a replacement
            // string, so callers must pass a name without regex metacharacters and a value without
            // '$' or backslash.
            return url.replaceAll("(" + name + "=[^&]*)", name + "=" + value);
        }
        // An absent parameter is appended after '&' when a query exists, and after '?' otherwise.
        if (url.contains("?")) {
            return url + "&" + name + "=" + value;
        }
        return url + "?" + name + "=" + value;
    }

}
