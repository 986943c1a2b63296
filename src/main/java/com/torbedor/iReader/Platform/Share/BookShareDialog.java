/*
 * Builds a bottom-sheet dialog for sharing one book. The constructor inflates the share_book
 * layout, caches its views, wires the cancel button and the two WeChat buttons, and applies
 * night-mode colors. A caller first fills the book fields with one of the setBookInfo methods,
 * then calls share(). share() either posts a signed form request for share info or goes straight
 * to handleShareInfo. handleShareInfo runs applyShareInfo to reveal the present or receive entry
 * and to resize the icons, then shows the dialog directly or through the reader activity's
 * handler. Book identity, the present and receive flags and shareDirect live on the instance and
 * are read by the listener objects created with this.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfCoverView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 书籍分享Dialog
 */

public class BookShareDialog {

    /**
     * Bundle keys read by setBookInfoWithExtras. If the bundle holds KEY_IS_PRESENT or
     * KEY_SHARE_RECEIVE_SHOW, shareDirect becomes false.
     */
    public static final String KEY_IS_PRESENT = "isPresent";
    public static final String KEY_SHARE_RECEIVE_SHOW = "shareReceiveShow";
    public static final String KEY_SHARE_RECEIVE_DESC = "shareReceiveDesc";
    public static final String KEY_SHARE_RECEIVE_URL = "shareReceiveUrl";
    /**
     * Current dialog. showDialog dismisses the previous one before replacing it.
     */
    private ZYDialog dialog;
    private View contentView;
    BookShelfCoverView coverView;
    private TextView nameView;
    private TextView authorView;
    private TextView titleView;
    private TextView presentView;
    private ImageView wxButton;
    private ImageView wxfButton;
    private Context context;
    /**
     * Content height handed to ZYDialog, read from dimension dp_210_67 at construction.
     */
    private int dialogHeight;
    /**
     * Book identity set by the setBookInfo methods. bookId is the value posted by fetchShareInfo
     * and fetchShareReceive.
     */
    int bookType;
    int bookId;
    String bookName;
    String author;
    private String slogan;
    /**
     * Channel of the latest request. fetchShareInfo and fetchShareReceive each replace it with a
     * new HttpChannel.
     */
    HttpChannel httpClient;
    /**
     * 是否可赠送
     */
    private boolean isPresent;
    /**
     * 打开朋友代表分享功能
     */
    boolean shareReceiveShow;
    /**
     * 朋友代表分享的描述
     */
    String shareReceiveDesc;
    /**
     * 朋友代表分享url
     */
    String shareReceiveUrl;
    /**
     * 为true时需先从网络获取分享信息
     */
    private boolean shareDirect;

    public BookShareDialog(Context context) {
        this.context = context;
        dialogHeight = PluginRely.getDimen(R.dimen.dp_210_67);
        // A null context falls back to the application context, so inflation and the later
        // ZYDialog still have a context.
        if (this.context == null) {
            this.context = APP.getAppContext();
        }
        // Inflated without a parent. showDialog detaches it from any earlier parent before it is
        // reused.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.share_book, null);
        coverView = (BookShelfCoverView) contentView.findViewById(R.id.bookshelf_share_cover);
        nameView = (TextView) contentView.findViewById(R.id.bookshelf_share_bookname);
        authorView = (TextView) contentView.findViewById(R.id.bookshelf_share_author);
        wxButton = (ImageView) contentView.findViewById(R.id.bookshelf_share_mode_wx);
        wxfButton = (ImageView) contentView.findViewById(R.id.bookshelf_share_mode_wxf);
        presentView = (TextView) contentView.findViewById(R.id.bookshelf_share_mode_present);
        titleView = (TextView) contentView.findViewById(R.id.book_share_mode_title);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.bookshelf_share_cancel);
        coverView.setStyle(16);
        // The cancel button and both WeChat buttons get listener objects that hold this dialog.
        // The two WeChat listeners also receive the slogan string resource.
        cancelButton.setOnClickListener(new AnimEndRunnable(this));
        String sloganText = APP.getString(R.string.slogon);
        if (!TextUtils.isEmpty(slogan)) {
            slogan = sloganText;
        }
        wxButton.setOnClickListener(new DownloadStartTask(this, sloganText));
        wxfButton.setOnClickListener(new WifiDialogTask(this, sloganText));
        // Night colors are applied once here. applyShareInfo sets the night look of the views it
        // changes later on its own.
        applyNightMode();
    }

    /**
     * set bookInfo to dialog, waiting for {@link #share()} to be called
     */
    public void setBookInfo(int type, int id, String iconUrl, String labelName, String slogan) {
        // Passing null extras makes shareDirect true and resets the present and receive fields.
        setBookInfoWithExtras(type, id, iconUrl, labelName, slogan, null);
    }

    /**
     * 设置分享内容包括
     * 单书    type + id
     * 赠送    {@link BookShareDialog#KEY_IS_PRESENT}
     * 朋友代表 {@link BookShareDialog#KEY_SHARE_RECEIVE_DESC} + {@link BookShareDialog#KEY_SHARE_RECEIVE_SHOW} + {@link BookShareDialog#KEY_SHARE_RECEIVE_URL}
     */
    @VersionCode(10200)
    public void setBookInfoWithExtras(int type, int id, String iconUrl, String labelName, String slogan, Bundle extras) {
        // An id of zero or below leaves every field and view unchanged, so a later share() uses
        // whatever an earlier call set.
        if (id <= 0) {
            return;
        }
        bookType = type;
        bookId = id;
        bookName = labelName;
        // A non-empty icon URL loads the cover from that URL. Otherwise the cover is looked up by
        // type and id.
        if (!TextUtils.isEmpty(iconUrl)) {
            coverView.setCover(type, iconUrl);
        } else {
            coverView.setCover(type, id);
        }
        nameView.setText(labelName);
        // Only null hides the subtitle row. An empty slogan still shows a visible, empty row.
        if (slogan == null) {
            authorView.setVisibility(View.GONE);
        } else {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(slogan);
        }
        if (extras != null) {
            //已提供赠送或朋友代表参数时无需请求网络
            boolean hasTarget = extras.containsKey(KEY_IS_PRESENT) || extras.containsKey(KEY_SHARE_RECEIVE_SHOW);
            // shareDirect is true only when neither key is present. For example, a Bundle holding
            // only KEY_SHARE_RECEIVE_URL still gives true, and share() then fetches from the
            // network.
            shareDirect = !hasTarget;
            isPresent = extras.getBoolean(KEY_IS_PRESENT, false);
            shareReceiveShow = extras.getBoolean(KEY_SHARE_RECEIVE_SHOW, false);
            // Missing strings become empty strings, not null.
            shareReceiveDesc = extras.getString(KEY_SHARE_RECEIVE_DESC, "");
            shareReceiveUrl = extras.getString(KEY_SHARE_RECEIVE_URL, "");
        } else {
            // Without extras every flag is reset, so values from an earlier call on this instance
            // do not carry over.
            shareDirect = true;
            isPresent = false;
            shareReceiveShow = false;
            shareReceiveUrl = "";
            shareReceiveDesc = "";
        }
    }

    /**
     * Sets display fields only. bookId and shareDirect keep their previous values and extras is
     * not read, so share() decides its path from those earlier values.
     */
    @VersionCode(11000)
    public void setBookInfoNamed(int type, String displayName, String name, String slogan, String iconUrl, Bundle extras) {
        bookType = type;
        bookName = displayName;
        // The slogan parameter is stored in author, while the name parameter is the subtitle text
        // shown on screen.
        author = slogan;
        // The cover always comes from iconUrl here, with no fallback by id.
        coverView.setCover(type, iconUrl);
        nameView.setText(displayName);

        if (TextUtils.isEmpty(name)) {
            authorView.setVisibility(View.GONE);
        } else {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(name);
        }
    }

    /**
     * Clears shareDirect so a repeated share() takes this path again. It then applies the JSON,
     * where null keeps the current flags, and shows the dialog.
     */
    @VersionCode(10300)
    void handleShareInfo(JSONObject object) {
        shareDirect = false;
        applyShareInfo(object);
        Activity activity = APP.getCurrActivity();
        // Outside Activity_BookBrowser_TXT the dialog is shown on the calling thread. Inside it, a
        // MoveClickListener bound to this is posted to the reader activity's handler instead.
        if (activity == null || !(activity instanceof Activity_BookBrowser_TXT)) {
            showDialog();
            return;
        }
        ((Activity_BookBrowser_TXT) activity).getHandler().post(new MoveClickListener(this));
    }

    /**
     * 获取分享情况，之后再进行渲染
     */
    @VersionCode(10300)
    private void applyShareInfo(JSONObject object) {
        // Any exception from reading the JSON or from the view updates is swallowed, leaving the
        // views as far as they got.
        try {
            if (object != null) {

                //book: { shareReceive: { active: boolean, shareDesc: string, shareUrl: string } , isPresent: boolean}
                JSONObject book = object.optJSONObject("book");
                JSONObject shareReceive = book.optJSONObject("shareReceive");
                if (shareReceive != null) {
                    // desc and url are read only when active is true. Otherwise they keep their
                    // earlier values.
                    shareReceiveShow = shareReceive.optBoolean("active", false);

                    if (shareReceiveShow) {
                        shareReceiveDesc = shareReceive.optString("shareDesc", "");
                        shareReceiveUrl = shareReceive.optString("shareUrl", "");
                    }
                }

                // isPresent is read from JSON only when receive sharing is off, so receive sharing
                // takes priority over presents.
                if (!shareReceiveShow) {
                    isPresent = book.optBoolean("isPresent");
                }
            }

            // With neither option the layout keeps its default form and the method ends. With a
            // null object, this test uses the flags set earlier by setBookInfoWithExtras.
            if (!shareReceiveShow && !isPresent) {
                return;
            }
            //有赠送或朋友代表分享时显示入口，同时增大微信图标的大小以及Margin
            presentView.setVisibility(View.VISIBLE);
            presentView.setOnClickListener(new BackClickListener(this));
            // The entry keeps its layout text for presents and switches to the receive label only
            // for receive sharing.
            if (shareReceiveShow) {
                presentView.setText(APP.getString(R.string.bookshelf_share_mode_receive));
            }
            titleView.setVisibility(View.GONE);
            // Both WeChat icons become dp_30 squares and the first one gets a right margin of
            // DP_24, while the title row is hidden.
            int dp30 = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_30);
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) wxButton.getLayoutParams();
            param.rightMargin = CONSTANT.DP_24;
            param.width = dp30;
            param.height = dp30;
            param = (ViewGroup.MarginLayoutParams) wxfButton.getLayoutParams();
            param.width = dp30;
            param.height = dp30;

            // The small icons are swapped in using the night or day selector variant to match the
            // reading mode.
            if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
                presentView.setTextColor(APP.getResources().getColor(R.color.common_accent_night));
                presentView.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.shape_share_mode_present_night));
                wxButton.setImageDrawable(Util.getSelectorDrawable(R.drawable.share_wx_small, true, false));
                wxfButton.setImageDrawable(Util.getSelectorDrawable(R.drawable.share_wxf_small, true, false));
            } else {
                wxButton.setImageDrawable(Util.getSelectorDrawable(R.drawable.share_wx_small));
                wxfButton.setImageDrawable(Util.getSelectorDrawable(R.drawable.share_wxf_small));
            }

        } catch (Exception e) {
        }
    }

    /**
     * 所有对外的分享入口
     */
    public void share() {
        // 若使用已配置的数据，则直接分享，若未配置，则从网络请求获得，同时会考虑当前的阅读环境
        if (shareDirect) {
            // shareDirect true: a signed form request for share info is posted first.
            fetchShareInfo();
        } else {
            // Otherwise the stored flags are used, with no JSON and no request.
            handleShareInfo(null);
        }
    }

    /**
     * Dismisses any shown dialog, then detaches contentView from its old parent, because Android
     * refuses to add a view that already has a parent to a new dialog.
     */
    final void showDialog() {
        dismissDialog();
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // A new ZYDialog is anchored at the bottom with the fixed content height.
        dialog = ZYDialog.newDialog(context)
                .setGravity(Gravity.BOTTOM)
                .setContentHeight(dialogHeight)
                .setContent(contentView)
                .create();
        dialog.show();
    }

    /**
     * Posts bookId and the user name, signed by AccountBase.addSignature, to the share-info URL
     * with device parameters appended. A MoreClickListener bound to this receives the channel
     * events.
     */
    @VersionCode(10200)
    private void fetchShareInfo() {
        httpClient = new HttpChannel();
        httpClient.setListener(new MoreClickListener(this));
        String url = URL.appendURLDeviceParam(URL.URL_BOOK_SHARE_INFO);
        Map<String, String> map = new HashMap<>();
        map.put("bookId", String.valueOf(bookId));
        map.put("usr", PluginRely.getUserName());
        AccountBase.addSignature(map);
        // start loading
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new ShareInfoCancelListener(this));
        httpClient.postForm(url, map);

    }

    /**
     * Posts the same MoveClickListener used by handleShareInfo to the UI thread through
     * PluginRely.
     */
    final void showDialogOnUiThread() {
        PluginRely.runOnUiThread(new MoveClickListener(this));
    }

    /**
     * Does nothing when no dialog was created yet or the current one is already hidden.
     */
    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Adds bookId and Device.channel as query parameters. For example, bookId 42 gives
     * URL_TARGET_BOOKSHARE followed by ?bookId=42&p2= and the channel.
     */
    public static String buildShareUrl(int bookId) {
        return URL.URL_TARGET_BOOKSHARE + "?bookId=" + bookId + "&p2=" + Device.channel;
    }

    /**
     * 根据不同书籍类别，生成分享页面Url。
     * 当前只有听书的才有，所有其他的类别都按照电子书的生成策略去生成
     */
    public static String buildShareUrlForType(int bookId, int resType) {
        // resType 26 and 27 use the voice share URL, with bookId and &resType appended directly;
        // for example, 123 and 26 give the base URL followed by 123&resType=26. Every other type
        // falls back to buildShareUrl.
        if (resType == 26 || resType == 27) {
            return URL.URL_TARGET_VOICE_SHARE + bookId + "&resType=" + resType;
        } else {
            return buildShareUrl(bookId);
        }
    }

    /**
     * 夜间模式修改布局背景颜色
     */
    private void applyNightMode() {
        // In day mode the layout keeps its own colors.
        if (!ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            return;
        }

        // One night background color is reused for the whole content and the cancel button, so the
        // two match.
        int m_bg = APP.getResources().getColor(R.color.common_bg_night);
        //全部background
        contentView.setBackgroundColor(m_bg);
        //标题
        nameView.setTextColor(APP.getResources().getColor(R.color.common_text_primary_night));
        //副标题
        authorView.setTextColor(APP.getResources().getColor(R.color.common_text_tertiary_night));
        titleView.setTextColor(APP.getResources().getColor(R.color.common_text_tertiary_night));
        //分割线
        contentView.findViewById(R.id.book_share_divider).setBackgroundColor(APP.getResources().getColor(R.color.common_divider_night));
        //取消按钮
        TextView cancelButton = (TextView) contentView.findViewById(R.id.bookshelf_share_cancel);
        cancelButton.setTextColor(APP.getResources().getColor(R.color.common_text_secondary_night));
        cancelButton.setBackgroundColor(m_bg);
    }


    /**
     * 请求朋友代表分享内容
     */
    @VersionCode(10300)
    final void fetchShareReceive() {
        httpClient = new HttpChannel();
        httpClient.setListener(new EditorActionListener(this));
        String url = URL.appendURLDeviceParam(URL.URL_BOOK_SHARE_RECEIVE);
        Map<String, String> map = new HashMap<>();
        map.put("bookId", String.valueOf(bookId));
        map.put("usr", PluginRely.getUserName());
        AccountBase.addSignature(map);
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new ShareInfoCancelListener(this));
        httpClient.postForm(url, map);
    }
}
