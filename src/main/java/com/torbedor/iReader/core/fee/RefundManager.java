package com.torbedor.iReader.core.fee;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.BookUrlBuilder;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.net.HttpChannel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Book refunds. A refund first asks the server whether the book may be refunded; the answer's
 * status picks the next step (1 opens the refund page, other values show the server's tip).
 * Books kept for good ("assets") and books refunded while open are remembered for this run.
 */
public class RefundManager {
    /** True while a refund check is in flight, so a second one is not started. */
    static boolean refunding;
    /** The refund check in flight; cancelling the progress dialog cancels it. */
    static HttpChannel refundCallback;
    /** Ids of books refunded since they were last opened; only touched on the main thread. */
    static HashSet<Integer> refundIds;

    private static final Set<Integer> assets = Collections.synchronizedSet(new HashSet<Integer>());

    public static void refund(int bookType, int bookId) {
        if (refunding) return;
        refunding = true;
        refundCallback = new HttpChannel();
        refundCallback.setListener(new RefundCheckListener(bookType, bookId));
        APP.showProgressDialog(APP.getString(R.string.common_tip_progress), new RefundCancelListener(), null);
        refundCallback.get(BookUrlBuilder.assetRefundStatusUrl(bookType, bookId));
    }

    static void checkRefundResult(int status, String text, int bookType, int bookId) {
        IreaderApplication.getInstance().post(new RefundTipRunnable(status, bookType, bookId, text));
    }

    /**
     * Opens the refund page for the book.
     */
    static void confirmRefund(int bookType, int bookId) {
        if (APP.getCurrActivity() == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("refundBookId", bookId);
        PluginRely.startActivityOrFragmentForResult(APP.getCurrActivity(),
                PluginRouter.buildPageUrl("RefundFragment"), bundle, CODE.CODE_REQUEST_REFUND, false);
    }

    /**
     * A kept or refunded book can't be refunded again.
     */
    public static boolean canRefund(int bookId) {
        return !hasAsset(bookId) && !isRefund(bookId);
    }

    public static void saveAsset(int bookId) {
        assets.add(bookId);
    }

    public static boolean hasAsset(int bookId) {
        return assets.contains(bookId);
    }

    public static void refundAsset(int bookId) {
        assets.remove(bookId);
        IreaderApplication.getInstance().post(new AddRefundIdRunnable(bookId));
    }

    public static void refundSuccess(int bookType, int bookId) {
        refundAsset(bookId);
    }

    public static boolean isRefund(int bookId) {
        return refundIds != null && refundIds.contains(bookId);
    }

    /**
     * Forgets that the book was refunded, once it is opened or added again.
     */
    public static void clearRefundLog(int bookId) {
        if (refundIds != null) {
            IreaderApplication.getInstance().post(new RemoveRefundIdRunnable(bookId));
        }
    }
}
