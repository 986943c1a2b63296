/*
 * Drives the refund page: it reads the book id from the fragment arguments, fetches the refund
 * info, and sends either a keep request or a refund request, each through a fresh HttpChannel
 * stored in httpTask. Each request type has its own listener class, and results reach the view
 * through tasks posted to the application. onClose cancels the request httpTask holds last, but
 * only while the page is loading.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.BookUrlBuilder;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.RefundFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.model.NoteEventReporter;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.List;

public class RefundPresenter extends FragmentPresenter<RefundFragment> {
    /**
     * Same key that onCreate reads the book id from.
     */
    public static final String REFUND_BOOK_ID_KEY = "refundBookId";
    public List<String> refundList = new ArrayList();
    public String readReportId;
    public int refundCount;
    public int refundState;
    public int refundPage;
    public int bookId;
    public String refundStatus;
    public String refundNo;
    public String refundReason;
    public String refundAccount;
    public int refundType;
    /**
     * Holds only the most recent request; loadRefund, submitRefund and confirmRefund each
     * overwrite it, so onClose can cancel only the last one started.
     */
    HttpChannel httpTask;

    public RefundPresenter(RefundFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getView().getArguments() != null) {
            // getInt yields 0 when the key is absent, which loadRefund rejects as invalid data.
            this.bookId = this.getView().getArguments().getInt("refundBookId");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onRefundClick() {
        // Puts the view into its loading state before the request starts; loadRefund resets it if
        // the book id is invalid.
        this.getView().updateView(true, false);
        this.loadRefund();
    }

    public void onClose() {
        if (this.isViewAttached()) {
            // The pending request is cancelled only while the page is loading. finish runs
            // either way while the view is attached.
            if (this.getView().isLoading()) {
                if (this.httpTask != null) {
                    this.httpTask.cancel();
                }
            }
            this.getView().finish();
        }
    }

    public void submitRefund() {
        // Reports the keep choice before the request goes out, whether or not it later succeeds.
        NoteEventReporter.reportKeep((BaseFragment) this.getView());
        this.httpTask = new HttpChannel();
        this.httpTask.setListener(new RefundHttpListener(this));
        APP.showProgressDialog(APP.getString(R.string.common_tip_progress), new PresenterCancelListener(this));
        String url = BookUrlBuilder.assetKeepUrl(this.bookId);
        this.httpTask.get(url);
    }

    public void confirmRefund() {
        NoteEventReporter.reportBack((BaseFragment) this.getView());
        this.httpTask = new HttpChannel();
        this.httpTask.setListener(new ToastingResponseHandler(this));
        APP.showProgressDialog(APP.getString(R.string.common_tip_progress), new DialogCancelListener(this));
        String url = BookUrlBuilder.assetRefundUrl(this.bookId);
        this.httpTask.get(url);
    }

    public void openReadReport() {
        PluginRely.jumpReadReport(this.readReportId);
    }

    public void loadRefund() {
        // Book ids of zero or below never reach the network; the view is reset with
        // updateView(false, false).
        if (this.bookId <= 0) {
            APP.showToast(R.string.error_data);
            this.getView().updateView(false, false);
        } else {
            this.httpTask = new HttpChannel();
            this.httpTask.setListener(new HttpEventHandler(this));
            String url = BookUrlBuilder.refundInfoUrl(this.bookId);
            this.httpTask.get(url);
        }
    }

    void onRefundResult(Object msg) {
        // The raw response is parsed in BookInfoParser, posted through the application rather than
        // run inline.
        IreaderApplication.getInstance().post(new BookInfoParser(this, msg));
    }

    final void showRefundSuccess() {
        // Guards against the view being gone by the time the posted work runs.
        if (this.isViewAttached()) {
            this.getView().updateView(false, true);
        }
    }

    void showMessage(String msg) {
        IreaderApplication.getInstance().post(new ToastAndRefreshTask(this, msg));
    }
}
