/*
 * Static helpers for an editor that mixes text and emoticons. They cover how an emoticon is saved
 * as a name_packId_emotId_width_height string and shortened to [name] when copied, the cache file
 * paths for emoticons and packs, and which packs each entrance may show. They also handle buying a
 * pack and refreshing assets, and store one keyboard height per orientation. A pack's ownership
 * flag counts only after updateAssetFinish has stored the current account's name. Opening the
 * editor runs the login flow first and then showEditorView, which can swap in a default listener
 * that posts the comment over HTTP and broadcasts success. The static emotDir and
 * emotColorDrawable are filled on first use and shared by every caller.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.ActivityUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEmotImgSpan;
import com.torbedor.iReader.ui.view.widget.editor.parser.ZyEditorParser;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZyEditorHelper {
    /**
     * Emoticon directory from PATH.getEmotDir(). Whichever of the three path builders runs first
     * fetches it, and later calls reuse it; while it is still empty, each call fetches it again.
     */
    private static String emotDir;

    /**
     * One emoticon as it is kept in editor text. Only name, packId, emotId, width and height go
     * into getStrSaveFormat's string and come back from getEmotSaveFormat, so type and strChar do
     * not survive that round trip.
     */
    public static class EmotSaveFormat {
        public int type;
        public String name;
        public String strChar;
        public int packId;
        public int emotId;
        public int width;
        public int height;
    }


    //****************************公共化S
    public static String getStrSaveFormat(EmotSaveFormat esf, boolean scalei) {
        // Builds name_packId_emotId_width_height, or "" for a null esf. Example: name "smile",
        // pack 3, emot 12, size 40x40 gives "smile_3_12_40_40", and with scalei
        // "smile_3_12_50_50", since 40*1.25 is 50; a width of 33 becomes 41 because the int cast
        // drops the .25.
        StringBuilder sb = new StringBuilder("");
        if (esf != null) {
            sb.append(esf.name).append("_").append(esf.packId).append("_").append(esf.emotId).append("_");
            if (scalei) {//scaleUI放大1.25
                sb.append((int) (esf.width * 1.25)).append("_").append((int) (esf.height * 1.25));
            } else {
                sb.append(esf.width).append("_").append(esf.height);
            }
        }
        return sb.toString();
    }

    /**
     * Unscaled form, the same as passing scalei false.
     */
    public static String getStrSaveFormat(EmotSaveFormat esf) {
        return getStrSaveFormat(esf, false);
    }

    public static EmotSaveFormat getEmotSaveFormat(String data) {
        EmotSaveFormat emot = null;
        if (!StringUtil.isEmpty(data)) {
            // Splits on every underscore, so the name must not contain one: "a_b_3_12_40_40" reads
            // "b" as packId, fails to parse and returns null.
            String[] emotArr = data.split("_");
            // Needs at least five parts, and parts past the fifth are ignored. A shorter string
            // returns null without throwing.
            if (emotArr.length > 4) {
                try {
                    emot = new EmotSaveFormat();
                    emot.name = emotArr[0];
                    emot.packId = Integer.parseInt(emotArr[1]);
                    emot.emotId = Integer.parseInt(emotArr[2]);
                    emot.width = Integer.parseInt(emotArr[3]);
                    emot.height = Integer.parseInt(emotArr[4]);
                } catch (Exception e) {
                    emot = null;
                }
            }
        }
        return emot;
    }

    public static String getEmotSimpleFormat(String data) {
        String retVal = "";
        if (!TextUtils.isEmpty(data)) {
            // Keeps the text before the first underscore and wraps it in brackets:
            // "smile_3_12_40_40" gives "[smile]". With no underscore, or one at position 0, the
            // result is "".
            int index = data.indexOf("_");
            if (index > 0) {
                retVal = "[" + data.substring(0, index) + "]";
            }
        }
        return retVal;
    }

    public static String getPackIconZipPath(int packId) {
        // File names are appended straight onto emotDir, with no separator added here: "packzip_"
        // plus the pack id for the zip, the bare emot id for an emoticon icon and "pack_" plus the
        // pack id for a pack icon.
        if (StringUtil.isEmpty(emotDir)) {
            emotDir = PATH.getEmotDir();
        }
        return emotDir + "packzip_" + packId;
    }

    public static String getEmotIconPath(int emotId) {
        if (StringUtil.isEmpty(emotDir)) {
            emotDir = PATH.getEmotDir();
        }
        return emotDir + emotId;
    }

    public static String getPackIconPath(int packId) {
        if (StringUtil.isEmpty(emotDir)) {
            emotDir = PATH.getEmotDir();
        }
        return emotDir + "pack_" + packId;
    }

    public static android.text.Spanned fromHtml(String data) {
        // Full parsing with vSize set to SP_DEFVALUE_KEYBOARD_HEIGHT (-1), the same value
        // getKeyboardHeight returns when nothing is saved.
        return fromHtml(data, MODE_FULL);
    }

    public static android.text.Spanned fromHtml(ParserResultInfo parserResultInfo) {
        return ZyEditorParser.fromHtml(parserResultInfo, MODE_FULL, SP_DEFVALUE_KEYBOARD_HEIGHT);
    }

    public static android.text.Spanned fromHtml(String data, int mode) {
        return fromHtml(data, mode, SP_DEFVALUE_KEYBOARD_HEIGHT);
    }

    public static android.text.Spanned fromHtml(String data, int mode, int vSize) {
        // Every fromHtml overload ends here. mode selects MODE_FULL, MODE_EMOT_CHAR or
        // MODE_ONLY_EMOT_CHAR handling in ZyEditorParser, and vSize is passed on unchanged.
        return ZyEditorParser.fromHtml(data, mode, vSize);
    }

    public static String fromHtmlOnlyHandleEmot(String data) {
        // Parses in the emoticon-characters-only mode and returns plain text, so any spans the
        // parser built are dropped by toString().
        return ZyEditorParser.fromHtml(data, MODE_ONLY_EMOT_CHAR, SP_DEFVALUE_KEYBOARD_HEIGHT).toString();
    }

    //****************************公共化E
    //****************************表情S
    public static List<EmotPackInfo> getLstEmot(int entrance) {
        // Returns a new list, empty when the fetcher holds no packs, with only the packs whose
        // support_entrace accepts this entrance. The shared sEmotPackLst is only read, never
        // changed.
        List<EmotPackInfo> lst = new ArrayList<>();
        if (ZyeditorFetcher.sEmotPackLst != null && ZyeditorFetcher.sEmotPackLst.size() > 0) {
            for (EmotPackInfo pack : ZyeditorFetcher.sEmotPackLst) {
                if (isSupportEntrance(entrance, pack.support_entrace)) {
                    lst.add(pack);
                }
            }
        }
        return lst;
    }

    private static boolean isSupportEntrance(int entrance, String support) {
        if (!StringUtil.isEmpty(support)) {
            // support is a comma-separated list of entrance numbers, compared as trimmed strings.
            // Example: "1, 3" accepts entrance 3 but not 2. Any list containing "0" (ENTRANCE_ALL)
            // accepts every entrance, and a null or empty list accepts none.
            String[] supportArr = support.split(",");
            String entranceAll = String.valueOf(0);
            String strEntrance = String.valueOf(entrance);
            for (String tmp : supportArr) {
                if (tmp.trim().equals(entranceAll) || tmp.trim().equals(strEntrance)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 刷新资产
     */
    public static void updateCurUsrAsset() {
        ZyeditorFetcher.updateCurUsrAsset();
    }

    /**
     * 是否需要刷新资产
     */
    public static boolean getNeedUpdateAsset() {
        // The stored name belongs to the account whose asset refresh last finished. A refresh is
        // needed whenever it differs from the current user, which includes the "" default before
        // the first refresh and any account switch.
        String assetUser = SPHelperTemp.getInstance().getString(assetUserSpKey, "");
        return !assetUser.equals(Account.getInstance().getUserName());
    }

    /**
     * 资产刷新完成
     */
    public static void updateAssetFinish() {
        // Stores the current user, so getNeedUpdateAsset turns false and isNeedBuy starts to trust
        // packInfo.own.
        SPHelperTemp.getInstance().setString(assetUserSpKey, Account.getInstance().getUserName());
    }

    /**
     * 购买表情包完成，返回表情包id
     */
    public static void handleEmotOrderFinish(JSONObject jo) {
        // The work is posted to the UI thread because it finishes an activity and shows a toast.
        final JSONObject object = jo;
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject Data = object.optJSONObject("Data");
                    // Code 0 means the order succeeded and its Body is the pack id, which goes to
                    // ZyeditorFetcher. Any other code, or a missing Code, leaves packId at -1.
                    int code = Data.optInt("Code", -1);
                    int packId = -1;
                    if (code == 0) {
                        packId = Data.optInt("Body");
                        ZyeditorFetcher.handleEmotOrderFinish(packId);
                    }
                    // Only a fee page in front is closed. It returns RESULT_OK even when the order
                    // failed, so the caller has to check INTENT_KEY_EMOT_FEE_ID for -1 to tell the
                    // two apart. For the page opened by startActivityFee, this result goes to the
                    // activity that started it.
                    if (APP.getCurrActivity() != null && (APP.getCurrActivity() instanceof ActivityFee || APP.getCurrActivity() instanceof ActivityReFee)) {
                        Intent data = new Intent();
                        data.putExtra(ZyEditorHelper.INTENT_KEY_EMOT_FEE_ID, packId);
                        APP.getCurrActivity().setResult(Activity.RESULT_OK, data);
                        APP.getCurrActivity().finish();
                    }
                    // The server message is shown on success and on failure alike. A null Data
                    // throws before this point, and the catch below then ends the handler with
                    // nothing shown.
                    String msg = Data.optString("Msg", "");
                    if (!StringUtil.isEmpty(msg)) {
                        APP.showToast(msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 表情会员订单完成后刷新资产
     */
    @VersionCode(760)
    public static void handleEmotVipOrderFinish(JSONObject jo) {
        final JSONObject object = jo;
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject Data = object.optJSONObject("Data");
                    // On success all assets are refreshed rather than one pack, since no pack id
                    // is read from this reply.
                    if (Data.optInt("Code", -1) == 0) {
                        ZyeditorFetcher.updateCurUsrAsset();
                    }
                    if (APP.getCurrActivity() != null && (APP.getCurrActivity() instanceof ActivityFee || APP.getCurrActivity() instanceof ActivityReFee)) {
                        Intent data = new Intent();
                        // No extras are attached, so unlike handleEmotOrderFinish the caller gets
                        // a bare RESULT_OK whether or not the order succeeded.
                        APP.getCurrActivity().setResult(Activity.RESULT_OK, data);
                        APP.getCurrActivity().finish();
                    }
                    String msg = Data.optString("Msg", "");
                    if (!StringUtil.isEmpty(msg)) {
                        APP.showToast(msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Extra key for the pack id that handleEmotOrderFinish returns to the fee page's caller. A
     * value of -1 means the order did not succeed.
     */
    public static final String INTENT_KEY_EMOT_FEE_ID = "INTENT_KEY_EMOT_FEE_ID";
    @VersionCode(760)
    public static final int ENTRANCE_FULLSCREEN_TALK = 98;

    /**
     * Modes passed straight to ZyEditorParser.fromHtml; fromHtmlOnlyHandleEmot uses
     * MODE_ONLY_EMOT_CHAR and the other overloads default to MODE_FULL.
     */
    public static final int MODE_FULL = 1;
    public static final int MODE_EMOT_CHAR = 2;
    public static final int MODE_ONLY_EMOT_CHAR = 3;

    /**
     * 全局
     */
    public static final int ENTRANCE_ALL = 0;
    /**
     * 话题
     */
    public static final int ENTRANCE_TOPIC = 1;
    /**
     * 续瞬
     */
    public static final int ENTRANCE_REPLY = 2;
    /**
     * 弹幕
     */
    public static final int ENTRANCE_DANMU = 3;
    /**
     * 心得、点评
     */
    public static final int ENTRANCE_IDEA = 4;
    /**
     * 语音评论
     */
    public static final int ENTRANCE_VOICE_COMMENT = 5;
    /**
     * 语音回复评论
     */
    public static final int ENTRANCE_VOICE_REPLY = 6;
    /**
     * 般离评论
     */
    public static final int ENTRANCE_BANLI_COMMENT = 7;
    /***
     * 书籍评论
     */
    public static final int ENTRANCE_BOOK_COMMENT = 8;
    /**
     * The entrance showEditorView passes to initControlBarNotFullScreen when it creates an editor.
     * Every entrance value is compared as a decimal string with each pack's support_entrace list,
     * where 0 matches all of them.
     */
    @VersionCode(750)
    public static final int ENTRANCE_NOT_FULLSCREEN = 99;


    /**
     * 未设置软键盘信息
     */
    public static final int SP_DEFVALUE_KEYBOARD_HEIGHT = -1;
    /**
     * SPHelperTemp keys: the user whose assets were last refreshed, and one keyboard height for
     * each orientation, chosen by isLandscape.
     */
    private static final String assetUserSpKey = "SP_KEY_ZYEDITOR_ASSET_USR";
    private static final String keyboardHeightPortraitSpKey = "SP_KEY_KEYBOARD_HEIGHT_PORTRAIT";
    private static final String keyboardHeightLandscapeSpKey = "SP_KEY_KEYBOARD_HEIGHT_LANDSCAPE";

    //打包相关
    public static final int PACK_TYPE_CHAR = 0;
    public static final int PACK_TYPE_IMG = 1;
    /**
     * The own and is_free values of EmotPackInfo that isNeedBuy compares against. A pack needs
     * buying only when is_free is PACK_FREE_NO and ownership is not confirmed.
     */
    public static final int PACK_OWN_NO = 0;
    public static final int PACK_OWN_YES = 1;
    public static final int PACK_FREE_NO = 0;
    public static final int PACK_FREE_YES = 1;

    //字符样式
    public static final int STYLE_CHAR_SMALL = 0;
    public static final int STYLE_CHAR_MIDDLE = 1;
    public static final int STYLE_CHAR_LARGE = 2;

    //评论界面相关
    public static final String BUNDLE_CACHE_KEY = "cacheKey";
    /**
     * Bundle keys read by showEditorView. cacheKey and textHint go to updateEditTextHint and
     * editTextContent becomes the preset text. maxCount and submitText take effect only when the
     * editor view is first created.
     */
    public static final String BUNDLE_TEXT_HINT = "textHint";
    public static final String BUNDLE_EDITTEXT_CONTENT = "editTextContent";
    public static final String BUNDLE_MAX_COUNT = "maxCount";
    public static final String BUNDLE_SUBMIT_TEXT = "submitText";
    /**
     * submitContent is written into the success broadcast bundle; it is not read from the bundle
     * that opens the editor.
     */
    public static final String BUNDLE_SUBMIT_CONTENT = "submitContent";

    //带前缀的回复相关
    public static final String BUNDLE_EDITTEXT_FIXPRE_STR = "edittextFixPreStr";
    /**
     * Reply prefix shown in the edit field. showReply builds it from the quoted nick.
     */
    public static final String BUNDLE_EDITTEXT_FIXPRE_COLOR = "edittextFixPreColor";

    //本地关联评论（沉浸式）相关
    public static final String BUNDLE_SUBMIT_REPLY_TOPICID = "submitReplyTopicId";
    /**
     * The quote fields are copied into the success broadcast only when a reply topic id is
     * present.
     */
    public static final String BUNDLE_COMMENT_QUOTE_NIKE = "commentQuoteNike";
    public static final String BUNDLE_COMMENT_QUOTE = "commentQuoteContent";

    /**
     * 网络评论截屏发布配置
     */
    public static final String BUNDLE_SUBMIT_CUR_TOPICID = "submitCurTopicId";

    /**
     * 评论类型，网络 or 本地关联评论，参考COMMENT_TYPE_
     */
    @VersionCode(11100)
    public static final String BUNDLE_COMMENT_TYPE = "commentType";
    /**
     * 评论来源配置
     */
    @VersionCode(11100)
    public static final int COMMENT_TYPE_FEELING = 0;
    /**
     * Values read from BUNDLE_COMMENT_TYPE. COMMENT_TYPE_FEELING is the default when the key is
     * absent; it posts to URL_EDITOR_REPLY with the circleId and source fields.
     */
    @VersionCode(11100)
    public static final int COMMENT_TYPE_PUBLIC_NOTE = 1;
    /**
     * 话题评论的入口
     */
    @VersionCode(11200)
    public static final int COMMENT_TYPE_POST = 2;

    /**
     * source is sent only by the default (feeling) branch of the submit.
     */
    public static final String BUNDLE_SUBMIT_SOURCE = "source";
    /**
     * 话题发布所属圈子见id
     */
    public static final String BUNDLE_SUBMIT_CIRCLEID = "circleId";

    /**
     * 活动贴轻聊入口
     */
    public static final String BUNDLE_SUBMIT_GROUP_TYPE = "groupType";
    /**
     * Activity-post fields, sent only when commentType is COMMENT_ACTIVITY_TYPE_POST. resList, ext
     * and content are left out when empty.
     */
    public static final String BUNDLE_SUBMIT_GROUP_ID = "groupId";
    public static final String BUNDLE_SUBMIT_TOPIC_TYPE = "topicType";
    public static final String BUNDLE_SUBMIT_EXT = "ext";
    public static final String BUNDLE_SUBMIT_RESLIST = "resList";


    /**
     * Read from the same BUNDLE_COMMENT_TYPE key as the COMMENT_TYPE_* values, so 3 must stay
     * distinct from 0, 1 and 2.
     */
    @VersionCode(11200)
    public static final int COMMENT_ACTIVITY_TYPE_POST = 3;

    /**
     * js回调相关
     */
    public static final String BUNDLE_JS_KEYBOARD_OPEN = "jsKeyboardOpen";
    /**
     * Names of page JavaScript functions. showEditorView wraps the UI listener only when a WebView
     * is given and both names are non-empty.
     */
    public static final String BUNDLE_JS_KEYBOARD_CLOSE = "jsKeyboardClose";

    static String getCommentUrl(int commentType) {
        String url;
        // Picks the endpoint for the comment type and passes it through URL.appendURLParam. Any
        // type other than 1, 2 or 3, including FEELING (0), falls to URL_EDITOR_REPLY.
        if (commentType == COMMENT_TYPE_PUBLIC_NOTE) {
            url = URL.URL_PUBLIC_NOTE_COMMENT;
        } else if (commentType == COMMENT_TYPE_POST) {
            url = URL.URL_REPLY_POST;
        } else if (commentType == COMMENT_ACTIVITY_TYPE_POST) {
            url = URL.URL_COMMENT_ACTIVITY_POST;
        } else {
            url = URL.URL_EDITOR_REPLY;
        }
        return URL.appendURLParam(url);
    }

    /**
     * Editor actions handed to a listener. showEditorView registers whichever listener it ends up
     * with as the view's interact listener, and again on every call.
     */
    public interface IInteractListener {
        void insertImg(ZyEditorView view);

        void insertBook(ZyEditorView view, String bookId);

        void submit(ZyEditorView view, String content);
    }

    /**
     * show receives a left offset and the keyboard height. The WebView wrapper in showEditorView
     * ignores left and sends only the height to the page.
     */
    public interface IUIListener {
        void show(int left, int keyboardHeight);

        void hide();
    }

    /**
     * Posts the reply through the default submit, as a null listener does, then hears of it.
     */
    public static abstract class onZYEditorCallBack implements IInteractListener {
        /**
         * Called with the parsed server reply after a successful post, once the success broadcast
         * has been sent. Only the default submit built in showEditorView calls it.
         */
        public abstract void onReplySuccess(JSONObject jsonObject);

        @Override
        public void insertImg(ZyEditorView view) {
        }

        @Override
        public void insertBook(ZyEditorView view, String bookId) {
        }

        // Not reached: showEditorView puts the default submit in its place.
        @Override
        public void submit(ZyEditorView view, String content) {
        }
    }

    // 横屏竖屏切换
    public static boolean isLandscape() {
        // Returns false when there is no current activity, so heights are then read and written
        // under the portrait key.
        return APP.getCurrActivity() != null && APP.getCurrActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // 获取键盘高度
    public static int getKeyboardHeight() {
        // Returns SP_DEFVALUE_KEYBOARD_HEIGHT (-1) until setKeyboardHeight has stored a value for
        // the current orientation.
        if (isLandscape()) {
            return SPHelperTemp.getInstance().getInt(keyboardHeightLandscapeSpKey, SP_DEFVALUE_KEYBOARD_HEIGHT);
        } else {
            return SPHelperTemp.getInstance().getInt(keyboardHeightPortraitSpKey, SP_DEFVALUE_KEYBOARD_HEIGHT);
        }
    }

    // 设置键盘高度
    public static void setKeyboardHeight(int boardHeight) {
        // Stores under the key for the orientation current at the call, so the portrait and
        // landscape values never overwrite each other.
        if (isLandscape()) {
            SPHelperTemp.getInstance().setInt(keyboardHeightLandscapeSpKey, boardHeight);
        } else {
            SPHelperTemp.getInstance().setInt(keyboardHeightPortraitSpKey, boardHeight);

        }
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationHeight(final Context context) {
        return ActivityUtil.getNavigationBarHeight(context);
    }

    public static boolean navigationBarExist(Context context) {
        return ActivityUtil.isNavigationBarExist(context);
    }

    // 显示表情或表情包图标
    public static void setBitmap(final ImageView view, final boolean isEmot, final int id, final String url) {
        // Emoticon ids and pack ids map to different files, emotDir plus the id versus emotDir
        // plus "pack_" and the id, so the same number does not collide.
        final String path = (isEmot ? getEmotIconPath(id) : getPackIconPath(id));
        Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), path);
        // On a cache miss or a recycled bitmap the view is cleared first, so no stale image stays
        // visible while the load runs.
        if (bitmap == null || bitmap.isRecycled()) {
            view.setImageBitmap(null);
            // With an empty url nothing is fetched and the view stays blank.
            if (!StringUtil.isEmpty(url)) {
                // The tag records the path this view now wants. A response is applied only if its
                // mCacheKey equals the tag at that moment, so a view reused for another item
                // ignores an older load.
                view.setTag(path);
                VolleyLoader.getInstance().get(url, path, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (response.mBitmap != null && !response.mBitmap.isRecycled() && view.getTag() != null) {
                            if (response.mCacheKey.equals(view.getTag())) {
                                view.setImageBitmap(response.mBitmap);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }
                });
            }
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    // 是否需要购买
    public static boolean isNeedBuy(EmotPackInfo packInfo) {
        // Ownership counts only while assets are current for this user. Example: is_free 0 and own
        // 1, but the stored asset user differs from the current one, so own is false and the
        // result is true (must buy).
        boolean own = (!getNeedUpdateAsset() && (PACK_OWN_YES == packInfo.own));
        return (PACK_FREE_NO == packInfo.is_free) && !own;
    }

    // 检查网络
    public static boolean checkNet() {
        // A value of -1 from Device.getCurrentNetType() is treated as no network; the user sees a
        // toast and the method returns false.
        if (Device.getCurrentNetType() == -1) {
            APP.showToast(R.string.online_net_error_tip);
            return false;
        }
        return true;
    }

    // 点击检查
    public static boolean checkItemClick(EmotPackInfo packInfo, EmotInfo emotInfo, String bookId, String bookName, int type) {
        // needBuy is computed before the login and asset checks but is used only after both have
        // passed.
        boolean needBuy = isNeedBuy(packInfo);
        // Free packs skip login and the asset check. Since isNeedBuy is false for them, they
        // always return true.
        if (PACK_FREE_NO == packInfo.is_free) {//非免费先检查登录和刷新用户资产
            if (!PluginRely.isLoginSuccess()) {
                // Util.inQuickClick suppresses a second launch of login, the refresh or the fee
                // page on rapid taps. The method still returns false during a quick click.
                if (!Util.inQuickClick()) {
                    LoginLauncher.startLogin(APP.getCurrActivity());
                }
                return false;
            } else if (!ZyeditorFetcher.sIsAssetUpdated) {
                if (!Util.inQuickClick()) {
                    if (checkNet()) {
                        updateCurUsrAsset();
                    }
                }
                return false;
            }
        }
        // A paid pack that is not owned opens the order page and the result stays false, so this
        // click is not acted on.
        if (needBuy) {//需要购买
            if (checkNet()) {
                if (!Util.inQuickClick()) {
                    ZyEditorHelper.startActivityFee(packInfo.id, bookId, bookName, type);
                }
            }
            return false;
        }
        // Reached for a free pack, or for a paid pack that current assets show as owned.
        return true;
    }

    // 启动表情订单
    public static void startActivityFee(int packId, String bookId, String bookName, int type) {
        // Does nothing when there is no current activity.
        Activity activity = APP.getCurrActivity();
        if (activity != null) {
            String url = URL.URL_EDITOR_EMOT_ORDER;
            Intent intent = new Intent(activity, ActivityFee.class);
            Bundle b = new Bundle();
            // The pack id goes right after URL_EDITOR_EMOT_ORDER, followed by bid, bname and type
            // as given. Example: pack 7, book "123" named "Tale", type 2 appends
            // "7&bid=123&bname=Tale&type=2".
            url += packId;
            url += "&bid=" + bookId + "&bname=" + bookName + "&type=" + type;
            b.putString("feeUrl", url);
            intent.putExtras(b);
            // Android delivers the fee page's result, set by handleEmotOrderFinish or
            // handleEmotVipOrderFinish while the page is in front, to this activity under request
            // code 8454.
            activity.startActivityForResult(intent, 8454);
            Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
        }
    }

    // 表情图片刷新时重绘所在的View
    public static void initEmotDrawableCallback(CharSequence key, final View mainView) {
        // A null key or view, plain text, or text without any ZyEmotImgSpan leaves everything
        // unchanged.
        if (key != null && mainView != null) {
            if (key instanceof Spanned) {
                Spanned span = (Spanned) key;
                ZyEmotImgSpan[] aniSpan = span.getSpans(0, key.length(), ZyEmotImgSpan.class);
                if (aniSpan != null && aniSpan.length > 0) {
                    // One callback is shared by every emoticon span in this text, so a redraw
                    // request from any of them invalidates the whole mainView.
                    ZyEmotImgSpan.Callback callback = new ZyEmotImgSpan.Callback() {
                        @Override
                        public void invalidateDrawable(@NonNull Drawable who) {
                            mainView.invalidate();
                        }
                    };
                    for (ZyEmotImgSpan f : aniSpan) {
                        f.setEmotImgSpanCallback(callback);
                    }
                }
            }
        }
    }

    //复制或剪切所使用的文字，表情替换为简单格式
    public static String getClipTextFromSpanned(CharSequence key) {
        // null gives "", and text that is not Spanned is returned through toString().
        if (key == null) {
            return "";
        } else if (key instanceof Spanned) {
            Spanned text = (Spanned) key;
            // Edits a copy, so the caller's text keeps its spans.
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            // Every ReplacementSpan is converted, not only emoticon spans. The text each one
            // covers is expected in the name_packId_emotId_width_height form.
            ReplacementSpan[] repSpan = sb.getSpans(0, sb.length(), ReplacementSpan.class);
            if (repSpan != null && repSpan.length > 0) {
                // Walks the array from its last entry to its first and reads each span's bounds
                // fresh from the builder, because earlier edits shift the text.
                for (int i = repSpan.length - 1; i >= 0; i--) {
                    int start = sb.getSpanStart(repSpan[i]);
                    int end = sb.getSpanEnd(repSpan[i]);
                    // The simple form is inserted at end before start..end is deleted, so start
                    // still marks the old text for the delete. Example: "hi" followed by a span
                    // over "smile_3_12_40_40" becomes "hi[smile]". Covered text without an
                    // underscore yields "" and so disappears.
                    sb.insert(end, ZyEditorHelper.getEmotSimpleFormat(sb.toString().substring(start, end)));
                    sb.delete(start, end);
                }
            }
            return sb.toString();
        }
        return key.toString();
    }

    //表情颜色drawable缓存
    private static ColorDrawable emotColorDrawable;

    public static ColorDrawable getEmotColorDrawable() {
        // A single ColorDrawable is created on first use and handed to every caller, so a change
        // one caller makes is seen by all of them.
        if (emotColorDrawable == null) {
            emotColorDrawable = new ColorDrawable();
        }
        return emotColorDrawable;
    }


    // 降级点评
    public static void showReply(String circleId, String source, String replyTopicId, String quoteNick, IUIListener uiListener) {
        // Reply to a topic. When a nick is given, the edit field gets editor_hint_reply_pre
        // formatted with quoteNick as its prefix.
        Bundle bund = new Bundle();
        bund.putString(BUNDLE_SUBMIT_CIRCLEID, circleId);
        bund.putString(BUNDLE_SUBMIT_SOURCE, source);
        bund.putString(BUNDLE_SUBMIT_REPLY_TOPICID, replyTopicId);
        if (!StringUtil.isEmpty(quoteNick)) {
            bund.putString(BUNDLE_EDITTEXT_FIXPRE_STR, String.format(APP.getString(R.string.editor_hint_reply_pre), quoteNick));
            bund.putInt(BUNDLE_EDITTEXT_FIXPRE_COLOR, APP.getResources().getColor(R.color.common_text_tertiary));
        }
        openEditorDeferred(bund, null, uiListener, null);
    }

    /**
     * A plain comment with a hint text and no reply target.
     */
    public static void showReply(String circleId, String source, String textHint, IUIListener uiListener) {
        Bundle bund = new Bundle();
        bund.putString(BUNDLE_SUBMIT_CIRCLEID, circleId);
        bund.putString(BUNDLE_SUBMIT_SOURCE, source);
        bund.putString(BUNDLE_TEXT_HINT, textHint);
        openEditorDeferred(bund, null, uiListener, null);
    }

    /**
     * Passes the caller's bundle and listener unchanged. A null listener gets the default HTTP
     * submit, and a null listener together with a null bundle opens nothing.
     */
    public static void showReply(Bundle initBund, IInteractListener listener, IUIListener uiListener) {
        openEditorDeferred(initBund, listener, uiListener, null);
    }

    // 显示
    private static void openEditorDeferred(final Bundle bundle, final IInteractListener listener, final IUIListener uiListener, final WebView webView) {
        // The editor opens only when LoginLauncher.loginThenRun runs this runnable. Every
        // showReply overload passes a null WebView, so the JS keyboard hooks never apply to them.
        LoginLauncher.loginThenRun(new Runnable() {
            @Override
            public void run() {
                ZyEditorHelper.showEditorView(bundle, listener, uiListener, webView);
            }
        });
    }

    static void showEditorView(final Bundle bundle, IInteractListener listener, final IUIListener uiListener, final WebView webView) {
        // Works in three stages: choose the interact listener, wrap the UI listener for a WebView,
        // then build or reuse the editor on the UI thread.
        IInteractListener listener_new = listener;
        // callBack is non-null only for onZYEditorCallBack subclasses. It is captured so the
        // default submit can report success to it.
        final onZYEditorCallBack callBack = listener instanceof onZYEditorCallBack ? (onZYEditorCallBack) listener : null;
        // The default HTTP submit takes over only when the bundle is non-null and the listener is
        // null or an onZYEditorCallBack. With a null bundle an onZYEditorCallBack stays installed
        // with its own empty submit. Any other listener always keeps its own submit.
        if ((listener == null || callBack != null) && bundle != null) {//降级兼容
            // Every request field is read from the bundle once, here, and captured by the
            // listener, so later changes to the bundle never reach the request.
            final int commentType = bundle.getInt(BUNDLE_COMMENT_TYPE, COMMENT_TYPE_FEELING);
            final String circleId = bundle.getString(ZyEditorHelper.BUNDLE_SUBMIT_CIRCLEID);
            final String replyTopicId = bundle.getString(ZyEditorHelper.BUNDLE_SUBMIT_REPLY_TOPICID);
            final String quoteContent = bundle.getString(ZyEditorHelper.BUNDLE_COMMENT_QUOTE);
            final String quoteNike = bundle.getString(ZyEditorHelper.BUNDLE_COMMENT_QUOTE_NIKE);
            final String source = bundle.getString(ZyEditorHelper.BUNDLE_SUBMIT_SOURCE);

            final String groupId = bundle.getString(ZyEditorHelper.BUNDLE_SUBMIT_GROUP_ID);
            final String groupType = bundle.getString(ZyEditorHelper.BUNDLE_SUBMIT_GROUP_TYPE);
            final String topicType = bundle.getString(ZyEditorHelper.BUNDLE_SUBMIT_TOPIC_TYPE);
            final String reslist = bundle.getString(ZyEditorHelper.BUNDLE_SUBMIT_RESLIST);
            final String ext = bundle.getString(ZyEditorHelper.BUNDLE_SUBMIT_EXT);

            listener_new = new IInteractListener() {
                @Override
                public void insertImg(ZyEditorView view) {

                }

                @Override
                public void insertBook(ZyEditorView view, String id) {

                }

                @Override
                public void submit(final ZyEditorView view, final String content) {
                    // A value of -1 from getNetTypeImmediately means offline; only a toast is
                    // shown and no request is made.
                    if (PluginRely.getNetTypeImmediately() != -1) {
                        String url = getCommentUrl(commentType);
                        ArrayMap<String, String> params = new ArrayMap<>();
                        // Each type sends its own fields. Public notes send usr, id (the circleId)
                        // and content; posts send usr, topicId (also the circleId) and content.
                        // Activity posts send the group and topic fields plus optional content,
                        // resList and ext. The default sends usr, circleId, content and source,
                        // plus topicId when replying. Each branch calls AccountBase.addSignature
                        // at the point shown.
                        if (commentType == COMMENT_TYPE_PUBLIC_NOTE) {
                            params.put("usr", PluginRely.getUserName());
                            params.put("id", circleId);
                            if (!TextUtils.isEmpty(circleId)) {
                                params.put("parentId", replyTopicId);
                            }
                            params.put("content", content);
                            AccountBase.addSignature(params);
                        } else if (commentType == COMMENT_TYPE_POST) {
                            params.put("usr", PluginRely.getUserName());
                            params.put("topicId", circleId);
                            AccountBase.addSignature(params);
                            if (!TextUtils.isEmpty(circleId)) {//回复帖子的回复
                                params.put("parentId", replyTopicId);
                            }
                            params.put("content", content);
                        } else if (commentType == COMMENT_ACTIVITY_TYPE_POST) {
                            params.put("groupType", groupType);
                            params.put("groupId", groupId);
                            params.put("topicType", topicType);
                            params.put("usr", PluginRely.getUserName());
                            AccountBase.addSignature(params);
                            if (!TextUtils.isEmpty(content)) {
                                params.put("content", content);
                            }
                            if (!TextUtils.isEmpty(reslist)) {
                                params.put("resList", reslist);
                            }
                            if (!TextUtils.isEmpty(ext)) {
                                params.put("ext", ext);
                            }
                        } else {
                            params.put("usr", PluginRely.getUserName());
                            AccountBase.addSignature(params);
                            params.put("circleId", circleId);
                            params.put("content", content);
                            if (!StringUtil.isEmpty(replyTopicId)) {//回复的回复
                                params.put("topicId", replyTopicId);
                            }
                            params.put("source", source);
                        }
                        final String url_final = url;
                        // Each submit gets a new channel; the progress dialog's cancel reaches it
                        // through mCommentHttp.
                        final HttpChannel mCommentHttp = new HttpChannel();
                        mCommentHttp.setOnHttpEventListener(new HttpEventListener() {
                            @Override
                            public void onHttpEvent(HttpRequest httpRequest, int eventId, Object obj) {
                                switch (eventId) {
                                    case 5: // 请求完成
                                        try {
                                            // The dialog is hidden before parsing, so it closes
                                            // even when the body is not valid JSON. A
                                            // JSONException then ends the handling with no toast.
                                            APP.hideProgressDialog();
                                            JSONObject commentJson = new JSONObject(obj.toString());
                                            // This reply uses lowercase "code", "body" and "msg",
                                            // unlike the "Data"/"Code" shape read by the order
                                            // handlers.
                                            if (commentJson.optInt("code") == 0) {
                                                String topicId = "";
                                                // Types 1, 2 and 3 return an object body whose id
                                                // field identifies the new item.
                                                if (commentType == COMMENT_TYPE_PUBLIC_NOTE || commentType == COMMENT_TYPE_POST || commentType == COMMENT_ACTIVITY_TYPE_POST) {
                                                    JSONObject body = commentJson.optJSONObject("body");
                                                    if (body != null) {
                                                        topicId = body.optString("id");
                                                    }
                                                } else {
                                                    //网络评论直接返回topicId
                                                    topicId = commentJson.optString("body");
                                                }
                                                APP.showToast(R.string.editor_submit_success);
                                                // Broadcast bundle: circleId and content always, the
                                                // reply fields only for a reply, and
                                                // BUNDLE_SUBMIT_CUR_TOPICID only when an id came
                                                // back.
                                                Bundle bund = new Bundle();
                                                bund.putString(ZyEditorHelper.BUNDLE_SUBMIT_CIRCLEID, circleId);
                                                bund.putString(ZyEditorHelper.BUNDLE_SUBMIT_CONTENT, content);
                                                if (!StringUtil.isEmpty(replyTopicId)) {//回复的回复
                                                    bund.putString(ZyEditorHelper.BUNDLE_SUBMIT_REPLY_TOPICID, replyTopicId);
                                                    bund.putString(ZyEditorHelper.BUNDLE_COMMENT_QUOTE, quoteContent);
                                                    bund.putString(ZyEditorHelper.BUNDLE_COMMENT_QUOTE_NIKE, quoteNike);
                                                }
                                                if (!StringUtil.isEmpty(topicId)) {
                                                    bund.putString(ZyEditorHelper.BUNDLE_SUBMIT_CUR_TOPICID, topicId);
                                                }
                                                // Receivers of MSG_ZYEDITOR_REPLY_SUBMIT_SUCCESS get
                                                // the bundle before onReplySuccess runs and before
                                                // the editor is hidden.
                                                APP.sendMessage(MSG.MSG_ZYEDITOR_REPLY_SUBMIT_SUCCESS, null, bund);
                                                if (callBack != null) {
                                                    callBack.onReplySuccess(commentJson);
                                                }
                                                // Hiding the editor and reloading the page touch
                                                // views, so both steps are posted to the UI thread.
                                                IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (view != null) {//隐藏menu和虚键盘
                                                            view.disapear();
                                                        }
                                                        if (webView != null) {//重新刷新
                                                            webView.scrollTo(0, 0);
                                                            // Drops the showBox=1 parameter before reloading,
                                                            // for example "page?id=5&showBox=1" becomes
                                                            // "page?id=5".
                                                            String reurl = webView.getOriginalUrl().replace("&showBox=1", "").replace("?showBox=1", "");
                                                            webView.loadUrl(reurl);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // On failure the user sees the server's msg, or
                                                // editor_submit_fail when that is empty.
                                                String info = commentJson.optString("msg");
                                                if (StringUtil.isEmpty(info)) {
                                                    info = APP.getResources().getString(R.string.editor_submit_fail);
                                                }
                                                APP.showToast(info);
                                            }
                                        } catch (JSONException e) {
                                        }
                                        break;
                                    case 0: // 请求出错
                                        // Both result events hide the dialog, so it never outlives
                                        // the request.
                                        APP.hideProgressDialog();
                                        APP.showToast(R.string.network_general_error);
                                        break;
                                }
                            }
                        });
                        try {
                            // The dialog appears before the post starts, and cancelling it cancels
                            // the channel.
                            APP.showProgressDialog(APP.getCurrActivity(), APP.getResources().getString(R.string.editor_submit_loading), new APP.CancelListener() {
                                @Override
                                public void onCancel(Object tag) {
                                    mCommentHttp.cancel();
                                }
                            });
                            // Params are encoded by Util.getUrledParamStr and posted as UTF-8
                            // bytes.
                            mCommentHttp.postData(url_final, Util.getUrledParamStr(params).getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                        }
                    } else {
                        APP.showToast(R.string.network_general_error);
                    }
                }
            };
        }
        // The listener is null here only when both the listener and the bundle were null.
        if (listener_new == null) {
            return;
        }

        //外部js回调
        IUIListener uiListener_new = uiListener;
        // The JS hooks replace uiListener only when a WebView and both function names are present;
        // otherwise the caller's uiListener, which may be null, is used.
        if (webView != null && bundle != null) {
            final String jsKeyboardOpen = bundle.getString(BUNDLE_JS_KEYBOARD_OPEN);
            final String jsKeyboardClose = bundle.getString(BUNDLE_JS_KEYBOARD_CLOSE);
            if (!StringUtil.isEmpty(jsKeyboardOpen) && !StringUtil.isEmpty(jsKeyboardClose)) {
                uiListener_new = new IUIListener() {
                    @Override
                    public void show(final int left, final int keyboardHeight) {
                        // Posted 100 ms later on the application handler, and the control bar
                        // height is read from the top fragment's editor at that point. The current
                        // activity must be an ActivityBase for the cast below.
                        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null && !StringUtil.isEmpty(jsKeyboardOpen)) {
                                    float zoomValue = APP.getResources().getDisplayMetrics().density;
                                    BaseFragment f1 = ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
                                    int menuHeight = 0;
                                    if (f1 != null && f1.mEditorView != null) {
                                        menuHeight = f1.mEditorView.getControlBarHeight();
                                    }
                                    // Converts pixels to density-independent units for the page.
                                    // Example: a keyboard of 800 px plus a 120 px control bar at
                                    // density 2.0 gives (800 + 120) / 2 = 460, so the page runs
                                    // jsKeyboardOpen(460).
                                    int finalKeyboardHeight = (int) ((keyboardHeight + menuHeight) / zoomValue);
                                    webView.loadUrl("javascript:" + jsKeyboardOpen + "(" + finalKeyboardHeight + ")");
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void hide() {
                        // The same 100 ms delay; the close function is called with no argument.
                        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null && !StringUtil.isEmpty(jsKeyboardClose)) {
                                    webView.loadUrl("javascript:" + jsKeyboardClose + "()");
                                }
                            }
                        }, 100);
                    }
                };
            }
        }

        final IInteractListener listener_finish = listener_new;
        final IUIListener uiListener_finish = uiListener_new;
        // Runs on the UI thread and needs a current ActivityBase with a top fragment; otherwise
        // nothing is shown.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                        ViewGroup viewGroup;
                        BaseFragment fragment = ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
                        if (fragment != null) {
                            // The view is built once per fragment and kept in mEditorView. Later
                            // calls reuse it, so maxCount (default 140) and the submit label from
                            // a later bundle are not applied.
                            if (fragment.mEditorView == null) {
                                fragment.mEditorView = new ZyEditorView(APP.getCurrActivity());
                                int maxCount = 140;
                                String submit = APP.getString(R.string.editor_submit);
                                if (bundle != null) {
                                    maxCount = bundle.getInt(BUNDLE_MAX_COUNT, 140);
                                    submit = bundle.getString(BUNDLE_SUBMIT_TEXT, submit);
                                }
                                fragment.mEditorView.initControlBarNotFullScreen(ENTRANCE_NOT_FULLSCREEN, maxCount, false, submit, "", listener_finish);
                                // Kept invisible until the hint, listeners and text below are set.
                                fragment.mEditorView.setVisibility(View.INVISIBLE);
                                viewGroup = (ViewGroup) fragment.getView();
                                // The fragment's root view must be a ViewGroup. ADJUST_PAN makes
                                // the window pan instead of resize when the keyboard opens.
                                viewGroup.addView(fragment.mEditorView);
                                APP.getCurrActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                            }

                            // Without a bundle the defaults apply: cache key "cacheKey", no hint,
                            // no preset text and no prefix.
                            String cacheKey = "cacheKey";
                            String textHint = "";
                            String editTextContent = "";
                            String editTextHintFixPre = "";
                            int editTextHintFixPreColor = 0;
                            if (bundle != null) {
                                cacheKey = bundle.getString(BUNDLE_CACHE_KEY, "cacheKey");
                                textHint = bundle.getString(BUNDLE_TEXT_HINT, "");
                                editTextContent = bundle.getString(BUNDLE_EDITTEXT_CONTENT, "");
                                editTextHintFixPre = bundle.getString(BUNDLE_EDITTEXT_FIXPRE_STR, "");
                                // The prefix color is eink_light whenever a bundle is given and 0
                                // otherwise.
                                editTextHintFixPreColor = PluginRely.getColor(R.color.eink_light);
                            }
                            // Each call resets the cache key and hint and rebinds both listeners,
                            // so on a reused view the latest caller's listeners replace earlier
                            // ones.
                            fragment.mEditorView.updateEditTextHint(cacheKey, textHint);
                            fragment.mEditorView.setUIListener(uiListener_finish);
                            fragment.mEditorView.setInteractListener(listener_finish);
                            fragment.mEditorView.setVisibility(View.VISIBLE);
                            if (!StringUtil.isEmpty(textHint)) {
                                fragment.mEditorView.getViewEditText().setHint(textHint);
                            }
                            fragment.mEditorView.getViewEditText().setFixPre(editTextHintFixPre, editTextHintFixPreColor);
                            if (!StringUtil.isEmpty(editTextContent)) {
                                // The preset text is set after the prefix, and only when it is
                                // non-empty.
                                fragment.mEditorView.getViewEditText().setTextFormated(editTextContent);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    //webview js设置话题内容
    public static void handleEditTopicJs(JSONObject obj) {

    }

    //js唤起idea弹窗
    public static void showReplyJs(JSONObject obj, WebView webView) {

    }

}
