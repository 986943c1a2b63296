/*
 * Builds the HTML order page that the reader shows for a paid chapter and fills its placeholders
 * from cached order data, render colours and the current buy type. It also routes purchase,
 * asset-check, preview-download and note actions to the browser fragment or to network requests.
 * Order data lives in the static mReadOrders map, keyed by book id joined to the one-based chapter
 * number; buildChapterHtml reads it and onPreReadClick clears it before asking for a fresh
 * preview. Page templates are read from the cover directory and cached in fields. mBuyType,
 * mPreReadMode and mAssetStatus are shared state that change which page is drawn and what a
 * purchase does.
 */
package com.torbedor.iReader.ui.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.IRequestCallback;
import com.torbedor.iReader.ui.model.CommonReadResponse;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.net.HttpChannel;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;
import app.message.ChapterLoader;
import app.message.VipInfo;
import reader.helper.BookFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import chapterupdate.ChapterUpdateChecker;

public class ChapterFeePresenter extends FragmentPresenter<BookBrowserFragment> {
    /**
     * isBatchState returns false only at this value; any other mBatchState counts as batch state.
     */
    private static final int STATUS_NONE_DEFAULT = 0;
    public static final String FEE_RELOAD = "fee_reload";
    public static final String CHAPTER_ORDER = "chapter_order";
    public static final String AD_BUTTON_HREF = "ad_button_href";
    public static final String BATCH_ORDER = "batch_order";
    public static final String FEE_PREVIEW_LOAD_ERROR = "fee_preview_load_error";
    private VipInfo mOrderResult;
    public static final int STATUS_NONE = -1;
    public static final int STATUS_OK = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ALREADY_OWNED = 2;
    public static final int RESULT_NONE = -1;
    public static final int RESULT_ERROR = -2;
    public static final int BATCH_BUY_TYPE = 20;
    public static final int CHAPTER_BUY_TYPE = 10;
    /**
     * Static, so it is shared by every presenter instance. The key is the book id string followed
     * by the one-based chapter number: book "123" at chapter index 4 gives key "1235".
     */
    public static HashMap<String, ReadOrder> mReadOrders = new HashMap<>();
    /**
     * The template fields are filled lazily from files in PATH.getCoverDir(); an empty read leaves
     * the field empty, so the file is read again on the next build.
     */
    private String mCurrentTemplate;
    private String mOrderTemplate;
    private String mTwoPageTemplate;
    private String mContentTemplate;
    public CommonReadResponse mOrderModel;
    private ArrayList<ChapterItem> mChapterItems;
    /**
     * When true the page shows a preview block, a reload link or a processing hint under the
     * title; when false it shows only the chapter title.
     */
    public boolean mPreReadMode = true;
    /**
     * Stays STATUS_NONE until checkAssetStatus, purchaseBook or other code sets it; isAssetChecked
     * compares against this value.
     */
    public int mAssetStatus = STATUS_NONE;
    /**
     * fillOrderTemplate picks the button layout from this value (CHAPTER_BUY_TYPE, BATCH_BUY_TYPE,
     * or anything else to hide the buttons); purchaseBook sends BATCH_BUY_TYPE to refreshOrder.
     */
    public int mBuyType;
    public int mBatchState = STATUS_NONE_DEFAULT;
    private ChapterLoader.ChapterListener mFeeDetail;
    private ChapterLoader mFeeInfo;

    public ChapterFeePresenter(BookBrowserFragment view) {
        super(view);
    }

    /**
     * Returns an in-memory page with an empty htmlPath and UTF-8 bytes for chapter index chapId,
     * or null when the chapter list is missing or any step throws. The order is looked up under
     * chapId + 1, which matches the one-based key in mReadOrders.
     */
    public JNIHtmlItem buildChapterHtml(String bookId, int chapId) {
        ReadOrder order = mReadOrders.get(bookId + (chapId + 1));
        String template = null;
        boolean isVertical = ConfigMgr.getInstance().getReadConfig().mIsVLayout;
        boolean isHorizonal = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
        boolean isTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        float contentHeight;
        int percent;
        // Single-page layout when mIsVLayout is set without screen direction 1, or when direction
        // is 1 without mIsVLayout or two-page. The preview height is then half the display width
        // and the hint percent is 0. Direction 1 with two-page uses the two-page template; every
        // remaining case uses order.xhtml.
        if (isVertical && !isHorizonal || !isVertical && isHorizonal && !isTwoPage) {
            if (TextUtils.isEmpty(mCurrentTemplate)) {
                mCurrentTemplate = Util.readString(PATH.getCoverDir() + "order_h.xhtml");
            }
            template = mCurrentTemplate;
            contentHeight = DeviceInfor.DisplayWidth() * 0.5f;
            percent = 0;
        } else {
            if (isHorizonal && isTwoPage) {
                if (TextUtils.isEmpty(mTwoPageTemplate)) {
                    mTwoPageTemplate = Util.readString(PATH.getCoverDir() + "order_v_h.xhtml");
                }
                template = mTwoPageTemplate;
                // With mIsVLayout the preview may use 40% of the display height; otherwise it may
                // use 80% of the display width. The status hint is 30% tall.
                contentHeight = isVertical ? DeviceInfor.DisplayHeight() * 0.4f : DeviceInfor.DisplayWidth() * 0.8f;
                percent = 30;
            } else {
                if (TextUtils.isEmpty(mOrderTemplate)) {
                    mOrderTemplate = Util.readString(PATH.getCoverDir() + "order.xhtml");
                }
                template = mOrderTemplate;
                contentHeight = DeviceInfor.DisplayHeight() * 0.45f;
                percent = 20;
            }
        }
        // This template is used only to lay out the full preview text so it can be cut to
        // contentHeight; it is not the page that is shown.
        if (TextUtils.isEmpty(mContentTemplate)) {
            mContentTemplate = Util.readString(PATH.getCoverDir() + "order_content.xhtml");
        }
        String contentTemp = mContentTemplate;
        JNIHtmlItem htmlItem = new JNIHtmlItem();
        htmlItem.htmlPath = "";
        try {
            // The chapter list is fetched on the first call and reused on later calls.
            if (mChapterItems == null) {
                mChapterItems = mView.book.getChapters(false);
            }
            if (mChapterItems == null)
                return null;
            // An out-of-range chapId throws here and is caught below, so the method returns null.
            String chapName = mChapterItems.get(chapId).mName;
            if (TextUtils.isEmpty(chapName)) {
                chapName = "";
            }
            // Any exception in this block makes the method return null. That includes one from
            // replaceAll, which can throw when the chapter name or preview text holds $ or \,
            // because those characters are special in a replacement string.
            if (mPreReadMode) {
                // 有内容预览
                String html;
                if (order != null && !TextUtils.isEmpty(order.mPreReadValue)) {
                    // This marker stands for a failed preview download. The page shows the chapter
                    // title and a tappable hint whose href is FEE_RELOAD.
                    if (order.mPreReadValue == FEE_PREVIEW_LOAD_ERROR) {
                        String errHtml =
                                "<p class=\"error_hint\" style=\"width:100%;height:"
                                        + percent
                                        + "%;text-align:center;vertical-align: middle;\"><a href=\""
                                        + FEE_RELOAD
                                        + "\" style=\"color:text50color;font-size: 12px;\">"
                                        + APP.getString(R.string.idea_loading_fail)
                                        + "</a></p>";
                        html = template.replaceAll("book_content", new StringBuffer().append("<h1 class=\"text-title-1\">")
                                .append(chapName).append("</h1>").append(errHtml).toString());
                    } else {
                        // The whole preview is first placed in the content template and written to
                        // htmlData only so that layoutCore can measure it against contentHeight.
                        // htmlData is overwritten after the branches.
                        htmlItem.htmlData = contentTemp.replace("chapatername", chapName)
                                .replaceAll("book_content", order.mPreReadValue).getBytes("utf-8");
                        String preread = mView.layoutCore.extractHtmlContentAbove(htmlItem, contentHeight);
                        String preContent;
                        // If no text comes back for the available height, only the chapter title
                        // is shown in the content slot.
                        if (!TextUtils.isEmpty(preread)) {
                            //创建内容预览框
                            preContent = buildParagraphHtml(preread, true);
                            html = template.replaceAll("book_content", preContent);
                        } else {
                            html = template.replaceAll("book_content", "<h1 class=\"text-title-1\">" + chapName + "</h1>");
                        }
                    }
                } else {
                    // 正在处理中……
                    String errHtml =
                            "<p class=\"error_hint\" style=\"width:100%;height:" + percent
                                    + "%;text-align:center;vertical-align: middle;color:text50color;font-size: 12px;\">"
                                    + APP.getString(R.string.dealing_tip) + "</p>";
                    // No order, or an order with no preview yet: show the chapter title with a
                    // processing hint under it.
                    html = template.replaceAll("book_content", new StringBuffer().append("<h1 class=\"text-title-1\">")
                            .append(chapName).append("</h1>").append(errHtml).toString());
                }
                // fillOrderTemplate runs after book_content has been replaced, so placeholders
                // inside the inserted hint, such as text50color, are filled as well.
                htmlItem.htmlData = fillOrderTemplate(html, order, isVertical).getBytes("utf-8");
            } else {
                // 显示无预览
                String html = fillOrderTemplate(template, order, isVertical).replaceAll("book_content",
                        new StringBuffer().append("<h1 class=\"text-title-1\">").append(chapName).append("</h1>").toString());
                htmlItem.htmlData = html.getBytes("utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return htmlItem;
    }

    /**
     * Swaps each template placeholder with replaceAll, which treats the first argument as a regex
     * and the second as a replacement string. The price is added only for a signed-in account with
     * a price above 0. It is the price times 100, cut to an int, plus the coins string and a
     * space: 0.5 gives "50" followed by that string.
     */
    private String fillOrderTemplate(String html, ReadOrder order, boolean vertical) {
        StringBuilder priceStr = new StringBuilder();
        if (Account.getInstance().hasCredentials() && order != null && order.chargingInfo != null
                && order.chargingInfo.price > 0f) {
            priceStr.append((int) (100 * order.chargingInfo.price)).append(APP.getString(R.string.coins)).append(" ");
        }
        // The ad button is shown only when the order has both an ad url and an ad description;
        // otherwise it is hidden.
        if (order != null && order.mAdInfo != null && !TextUtils.isEmpty(order.mAdInfo.mUrl) && !TextUtils.isEmpty(order.mAdInfo.mDesc)) {
            html = html.replaceAll("ad_button_is_show", "block");
            html = html.replaceAll("ad_button_text", order.mAdInfo.mDesc);
        } else {
            html = html.replaceAll("ad_button_is_show", "none");
        }
        // Both colours are turned into hex strings by Integer.toHexString, so an opaque colour
        // yields eight digits, such as "ff333333". The background gets a leading "#" here; the
        // font colour gets its "#" in each replacement.
        String bg_color = "#" + Integer.toHexString(mView.configChanger.getRenderConfig().getBgColor());
        String fontColor = Integer.toHexString(mView.configChanger.getRenderConfig().getFontColor());
        // The alpha values 4C, 7F and CC are 76, 127 and 204 out of 255, or about 30%, 50% and
        // 80%, which match the text30color, text50color and text80color names.
        html = html.replaceAll("filepath", PATH.getCoverDir())
                .replaceAll("fee_page_hint", APP.getString(R.string.book_pre_read_to_be_continued))
                .replaceAll("text30color", "#" + Util.colorChangeAlpha(fontColor, "4C"))
                .replaceAll("text50color", "#" + Util.colorChangeAlpha(fontColor, "7F"))
                .replaceAll("text80color", "#" + Util.colorChangeAlpha(fontColor, "CC")).replaceAll("text_color", "#" + fontColor)
                .replaceAll("bg_color", bg_color);
        // The vertical layout uses the _v button and discount images and a 90% wide bottom
        // container; the other layout uses the plain button image and 76%.
        if (vertical) {
            html = html.replaceAll("order_btn_bg", "order_btn_bg_v.png").replaceAll("discount.png", "discount_v.png")
                    .replaceAll("bottom_bottom_container_width", "90%");
        } else {
            html = html.replaceAll("order_btn_bg", "order_btn_bg.png").replaceAll("bottom_bottom_container_width", "76%");
        }

        // Single chapter: the buttons are shown and the "more chapters" row is hidden. With no
        // price the top button gets the download text; otherwise it gets the price plus the
        // full-buy text.
        if (mBuyType == CHAPTER_BUY_TYPE) {
            //购买本章
            html = html.replaceAll("bottom_button_container_is_show", "block");
            if (TextUtils.isEmpty(priceStr)) {
                html = html.replaceAll("top_button_title", APP.getString(R.string.book_pre_read_download_chapter));
            } else {
                html = html.replaceAll("top_button_title", priceStr + APP.getString(R.string.book_pre_read_full_buy));
            }
            html = html.replaceAll("more_chap_is_show", "none");
            html = html.replaceAll("left_right_margin", "28");
        } else if (mBuyType == BATCH_BUY_TYPE) {
            //批量购买
            html = html.replaceAll("bottom_button_container_is_show", "block");
            html = html.replaceAll("fee_page_download_more", APP.getString(R.string.book_pre_read_batch_buy));
            if (TextUtils.isEmpty(priceStr)) {
                html = html.replaceAll("top_button_title", APP.getString(R.string.book_pre_read_download_chapter));
            } else {
                html = html.replaceAll("top_button_title", priceStr + APP.getString(R.string.book_pre_read_buy_chapter));
            }
            html = html.replaceAll("more_chap_is_show", "block");
            html = html.replaceAll("left_right_margin", "3");
        } else {
            html = html.replaceAll("bottom_button_container_is_show", "none");
            html = html.replaceAll("left_right_margin", "3");
        }
        // discountTextIsShow must be replaced before discountText. discountText is a prefix of it,
        // so the reverse order would write the discount text into the visibility value.
        if (order != null && order.chargingInfo != null && !TextUtils.isEmpty(order.chargingInfo.discountInfo)) {
            html = html.replaceAll("discountTextIsShow", "block");
            html = html.replaceAll("discountText", order.chargingInfo.discountInfo);
        } else {
            html = html.replaceAll("discountTextIsShow", "none");
        }
        return html;
    }

    public void onCancelled(int type) {
    }

    /**
     * Clears the cached preview and asks the view to redraw chapter chapId + 1, so the next build
     * shows the processing hint. A charged chapter (feeUnit not 0) then downloads its preview
     * again; otherwise the view is set to chapter chapId.
     */
    public void onPreReadClick(String bookId, int chapId) {
        if (mReadOrders == null) {
            return;
        }
        String id = bookId + (chapId + 1);
        ReadOrder readOrder = mReadOrders.get(id);
        if (readOrder != null && !TextUtils.isEmpty(readOrder.mPreReadValue)) {
            readOrder.mPreReadValue = null;
            //有内容预览时，需要刷新页面
            mView.postChapterChange(chapId + 1);
        }
        if (readOrder != null && readOrder.downloadInfo != null && readOrder.downloadInfo.feeUnit != 0) {
            //下载预览内容
            downloadPreRead(bookId, readOrder);
        } else {
            //局部刷新，不是收费章节
            mView.setCurrentChapter(chapId);
        }
    }

    /**
     * Does nothing without an order, download info or preview url. Otherwise it sets up an
     * HttpChannel whose response goes to ChapterDownloadCallback, along with this presenter, the
     * book id and the order to update.
     */
    public void downloadPreRead(String bookId, ReadOrder readOrder) {
        if (readOrder == null || readOrder.downloadInfo == null || TextUtils.isEmpty(readOrder.downloadInfo.chapterPreReadUrl)) {
            return;
        }
        String url = readOrder.downloadInfo.chapterPreReadUrl;
        HttpChannel httpRequest = new HttpChannel();
        httpRequest.setListener(new ChapterDownloadCallback(this, bookId, readOrder));
        httpRequest.setUrl(url);
    }

    /**
     * Splits on newlines, skips empty lines and wraps each line in a bodytext paragraph. Returns
     * null for empty input and "" when every line is empty.
     */
    String buildParagraphHtml(String readContent, boolean isPreread) {
        if (TextUtils.isEmpty(readContent)) {
            return null;
        }
        String[] str = readContent.split("\n");
        int count = str.length;
        StringBuffer contentBuilder = new StringBuffer();
        String s;
        for (int i = 0; i <str.length; i++) {
            s = str[i];
            if (!TextUtils.isEmpty(s)) {
                // In preread mode the first non-empty line becomes an h1 title. The last array
                // element drops its final character for "...": "Ch1\nHello.\nWorld!" gives an h1
                // Ch1, a paragraph "Hello." and a paragraph "World...".
                if (isPreread && contentBuilder.length() <= 0) {
                    contentBuilder.append("<h1 class=\"text-title-1\">");
                    contentBuilder.append(s);
                    contentBuilder.append("</h1>");
                    continue;
                }
                contentBuilder.append("<p class=\"bodytext\">");
                if (isPreread && i == count - 1) {
                    contentBuilder.append(s.substring(0, s.length() - 1) + "...");
                } else {
                    contentBuilder.append(s);
                }
                contentBuilder.append("</p>");
            }
        }
        return contentBuilder.toString();
    }

    /**
     * Batch buy opens the fee page through refreshOrder. An asset already owned sets
     * STATUS_ALREADY_OWNED and shows a toast. Otherwise a progress dialog is shown and
     * checkAssetStatus runs with a BuyResultCallback that wraps listener.
     */
    public void purchaseBook(int mBookId, IRequestCallback<Integer> listener) {
        if (BATCH_BUY_TYPE == mBuyType) {//批量购买
            refreshOrder();
            return;
        }
        if (RefundManager.hasAsset(mBookId)) {
            mAssetStatus = ChapterFeePresenter.STATUS_ALREADY_OWNED;
            APP.showToast(R.string.tips_already_buy_book);
            return;
        }
        PluginRely.showProgressDialog(APP.getString(R.string.common_loadind_desc));
        checkAssetStatus(mBookId, new BuyResultCallback(this, listener));
    }

    public void refreshOrder() {
        showOrder(null);
    }

    /**
     * Nothing happens once the view is detached. A null vipInfo opens the fee activity. An svip
     * entry with buy 1 takes precedence over the plain buy flag; the boolean passed to
     * scheduleSyncCheck tells the two cases apart. Any other case opens the fee activity.
     */
    public void showOrder(VipInfo vipInfo) {
        if (getView() == null) {
            return;
        }
        if (vipInfo == null) {
            getView().openFeeActivity(0);
            return;
        }
        // svip用户
        if (vipInfo.svip != null && vipInfo.svip.buy == 1) {
            getView().scheduleSyncCheck(true, vipInfo.svip.vipUser, vipInfo.svip.vipBook);
        }
        else if (vipInfo.buy == 1) {
            getView().scheduleSyncCheck(false, vipInfo.vipUser, vipInfo.vipBook);
        } else {
            getView().openFeeActivity(0);
        }
    }


    /** Asks for the shelf's books' new chapters, the open book's among them. */
    public void requestBookUpdate(int bookId) {
        // The bookId argument is not passed on; the checker is called the same way for every book.
        ChapterUpdateChecker.getInstance().checkUpdates();
    }

    public void loadReadMessage(int bookId) {
        HttpChannel httpRequest = new HttpChannel();
        httpRequest.setListener(new ConfigResponseCallback(this, bookId));
        // The url carries bookId and the user name and is then signed over those two parameter
        // names; ConfigResponseCallback handles the response.
        String url = URL.URL_LOAD_COMMON_READ_MESSAGE + "bookId=" + bookId + "&usr=" + PluginRely.getUserName();
        url = URL.appendURLParamWithSign(url, "bookId", "usr");
        httpRequest.setUrl(url);
    }

    public boolean isAssetChecked() {
        return mAssetStatus != STATUS_NONE;
    }

    public void checkAssetStatus(int bookId, IRequestCallback<Integer> listener) {
        // Types that BookFormatUtils supports are marked STATUS_OK at once, without a request and
        // without calling listener. Other books get a signed asset-status request answered through
        // BuyStatusCallback.
        if (BookFormatUtils.isSupportedType(bookId)) {
            mAssetStatus = ChapterFeePresenter.STATUS_OK;
            return;
        }
        HttpChannel request = new HttpChannel();
        request.setListener(new BuyStatusCallback(this, bookId, listener));
        String url = URL.URL_GET_ASSET_STATUS;
        url = url + "?bookId=" + bookId;
        url = URL.appendURLParamWithSign(url, "bookId", "usr");
        request.setUrl(url);
    }

    public boolean isBatchState() {
        return mBatchState != STATUS_NONE_DEFAULT;
    }

    public void openFeelingLists(BaseBook book) {
        if (book == null || book.getBookItem() == null) {
            return;
        }
        int bookId = book.getBookItem().mBookID;
        String bookName = book.getBookItem().mName;

        // Book 123 gives the key "book_123".
        String unique = "book_" + bookId;
        PluginRely.jumpFeelingLists(getView().getActivity(), unique, String.valueOf(bookId), bookName);
    }

    public void saveIdea(BaseBook book, IdeaItem item) {
        // The note is deleted locally first, and its unique id is then queued for cloud backup
        // under the book's md5.
        book.deleteNote(item);
        uploadIdea(book, item);
    }

    private void uploadIdea(BaseBook book, IdeaItem item) {
        // book_md5
        String md5 = CloudSyncUtils.getBookMd5(book.getBookItem());
        // Books with no md5 are not queued for backup.
        if (StringUtil.isEmpty(md5)) {
            return;
        }
        String unique = item.unique;
        ArrayList<String> list = new ArrayList<String>();
        list.add(unique);
        CloudSyncManager.getInstance().queueBackupList(2, md5, list);
    }

    public List<BookHighLight> getHighLights(String bookId) {
        return DBAdapter.getInstance().queryHighLightByKeyIds(bookId);
    }

    public List<BookHighLight> getHighLightNotes(long id) {
        // Returns null when the view is detached, has no idea manager, or knows no highlight with
        // this id. Otherwise it queries every note in the same book over that highlight's
        // start-to-end range.
        if (!isViewAttached() || getView().ideaManager == null) {
            return null;
        }
        BookHighLight h = getView().ideaManager.getHighLightById(id);
        return h != null ? DBAdapter.getInstance().queryHighLightNoteList(h.bookId, h.positionS, h.positionE) : null;
    }

    public String getViewTitle() {
        return this.getView().getBookIdText();
    }

    public String getChapterIndexText() {
        return String.valueOf(this.getView().getCurrentChapterId());
    }

    public String getBookName() {
        BookBrowserFragment fragment = getView();
        BaseBook book = fragment.book;
        // Returns "" rather than null when no book or book item is loaded.
        if (book == null || book.getBookItem() == null) {
            return "";
        }
        return book.getBookItem().mName;
    }

    /**
     * 埋点：书籍点击
     */
    public void recordBookClick(BookItem loadbook, int bCurChapId, String tg) {
        // Every call sends the "bk" event with bid, cid, src, bookname and tg. When mBookSrc is 2
        // a second, bookshelf click event is also sent with book_type "1".
        String bookID = String.valueOf(loadbook.mBookID);
        ArrayMap<String, String> param = new ArrayMap<String, String>();
        param.put("bid", bookID);
        param.put("cid", String.valueOf(bCurChapId));
        param.put("src", String.valueOf(loadbook.mBookSrc));
        param.put("bookname", loadbook.mName);
        param.put("tg", tg);
        BEvent.event("bk", param);
        if (loadbook.mBookSrc == 2) {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "bookshelf";
            eventMapData.page_name = "书架页";
            eventMapData.cli_res_type = "bk";
            eventMapData.cli_res_id = bookID;
            eventMapData.cli_res_name = loadbook.mName;
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("book_type", "1");
            eventMapData.ext = map;
            Util.clickEvent(eventMapData);
        }
    }
}
