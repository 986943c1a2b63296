/*
 * Dispatches links from chapter pages by URL scheme. In openUrl, iReaderStore and plugin or page
 * routes go to the plugin router and report an ad click, iReaderApp starts an app download, some
 * schemes reach empty handlers, and anything else opens a VIEW intent. The ad click is built from
 * the book and ad id set earlier through setBook and setChapPageAdId. openLannoRia parses a
 * separate iReaderChapAdv format.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

/**
 * 章节广告链接URL处理类
 */
public class LannoRiaLinkHandler {
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    public BaseBook mBook;
    /**
     * Ad id sent with click reports. While it is null or empty, reportChapAdClick sends nothing.
     */
    private String mChapPageAdId;

    /**
     * Any exception is caught and only printed, including a null path or an intent with no
     * activity to handle it. A bad link therefore has no visible effect.
     */
    public void openUrl(Context context, BaseBook book, String path) {
        try {
            if (path.startsWith("iReaderStore://")) {
                String tmp = path.replace("iReaderStore://", HTTP_PREFIX);
                PluginRouter.openUrl(true, APP.getCurrActivity(), tmp, null, -1, true);
                reportChapAdClick();
            } else if (path.startsWith("iReaderAdVideo://")) {

                openAdVideo(context, path);
            } else if (path.startsWith("iReaderAudio://")) {
                // do nothing
            } else if (path.startsWith("iReaderApp://")) {
                app.recharge.WebActionHelper.downloadHandler.switchAppDownload(APP.getCurrActivity(), path.replace("iReaderApp://", HTTP_PREFIX), "");
                reportBookLink(book, path);
            } else if (path.startsWith("iReaderChap://")) {
                openChapterLink(path);
            } else if (path.startsWith("iReaderEpub://")) {
                // EPUB links need the current book's name, so they are skipped when there is no
                // book item.
                if (book != null && book.getBookItem() != null) {
                    openEpubLink(book.getBookItem().mName, path);
                }
            } else if (path.startsWith("plugin://") ||
                    path.startsWith("page://")) {
                PluginRouter.openUrl(true, APP.getCurrActivity(), path, null, -1, true);
                reportChapAdClick();
            } else {
                String url = path;
                if (!path.startsWith("/") &&
                        !path.toLowerCase().startsWith(HTTP_PREFIX) &&
                        !path.toLowerCase().startsWith(HTTPS_PREFIX)) {
                    url = HTTP_PREFIX + path;
                }
                APP.clearBookStatus();
                Uri uri = Uri.parse(url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String ZY_AD_ID_KEY = "zyadid";
    private static final String BOOK_ID_KEY = "bookid";
    private static final String CHAP_ID_KEY = "chapid";
    private static final String BOOK_NAME_KEY = "bookname";

    // the book and ad values are read but not reported
    private void reportBookLink(BaseBook book, String s) {
        if (book != null) {
            BookItem bookItem = book.getBookItem();
            if (bookItem != null) {
                String bookName = bookItem.mName;
                String bookId = String.valueOf(bookItem.mBookID);
            }
            String chapId = String.valueOf(book.getChapterIndex());
        }

        // A null link has no query to parse, so the method stops here.
        if (s == null) {
            return;
        }

        try {
            Uri uri = Uri.parse(s);
            String zyAdId = uri.getQueryParameter(ZY_AD_ID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openAdVideo(Context mContext, String path) {

    }

    private void openChapterLink(String path) {
    }

    private void openEpubLink(String bookName, String path) {
    }

    public void openLannoRia(Context mContext, String path) {
        if (TextUtils.isEmpty(path)) return;
        String[] pathArgs = path.replace("iReaderChapAdv://", "").split("@");
        String actionType = pathArgs[0].replace("actionType.", "");
        String targeturl = pathArgs[1].replace("url=", "");
        if (actionType.equals("2")) {
            OnlineLauncher.openUrlWithRightStr(targeturl.replace("iReaderStore://", HTTP_PREFIX), "");
        } else {
            Uri uri = Uri.parse(targeturl);
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public void setChapPageAdId(String mChapPageAdId) {
        this.mChapPageAdId = mChapPageAdId;
    }

    public void setBook(BaseBook book) {
        this.mBook = book;
    }

    /**
     * Sends a reading-page click event keyed by book id and name, with the ad id as the clicked
     * resource. It returns without sending when the book, its item or the ad id is missing.
     */
    private void reportChapAdClick() {
        LOG.D("chapad2", "reportChapAdClickEvent mBook: " + this.mBook + " mChapPageAdId: " + this.mChapPageAdId);
        if (this.mBook == null
                || this.mBook.getBookItem() == null
                || TextUtils.isEmpty(this.mChapPageAdId)) {
            return;
        }
        String bookId = this.mBook.getBookItem().mBookID + "";
        String bookName = this.mBook.getBookItem().mName;
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_name", bookName);
        map.put("page_key", bookId);
        map.put("cli_res_type", "ad");
        map.put("cli_res_id", this.mChapPageAdId);
        BEvent.clickEvent(map,
                true,
                null);
        LOG.D("chapad2", "reportChapAdClickEvent done, bookId: " + bookId
                + " bookName: " + bookName + " mChapPageAdId: " + mChapPageAdId);
    }
}
