/*
 * Shows the refund page for one book. The view starts on a loading page, asks the presenter to
 * load, and updateView then switches to either the error page or the filled content, drawing every
 * value from public fields on the presenter. The content container also gets two labelled items
 * backed by runnables, and a click listener is added to the reading block when refundCount exceeds
 * 60. onRefundSuccess reports the refund to RefundManager, shows a toast and closes the page.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RefundPresenter;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import com.torbedor.iReader.ui.view.widget.CommonDefaultPage;
import com.torbedor.iReader.ui.view.widget.CommonLoadingPage;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;

public class RefundFragment extends BaseFragment<RefundPresenter> {

    private View mRootView;
    private CommonLoadingPage mLoadingPage;
    private CommonDefaultPage mDefaultPage;
    private EinkScrollContainer mContentContainer;
    private BookCoverView mCoverView;
    private TextView mBookNameText;
    private TextView mAuthorText;
    private TextView mMarvellousText;
    private TextView mReadCountText;
    private TextView mReadHourText;
    private View mReadHourUnitView;
    private TextView mReadMinuteText;
    private View mReadMinuteUnitView;
    private TextView mReadSpeedText;
    private TextView mReadNoteText;
    private View mJumpReportView;
    private ViewGroup mMarvellousLayout;
    private ViewGroup mReadEmptyLayout;
    private ViewGroup mReadLayout;
    private ViewGroup mReadNoteLayout;
    private ViewGroup mNoticeLayout;

    /**
     * The presenter is created in the constructor, so it also exists when the system recreates the
     * fragment.
     */
    public RefundFragment() {
        setPresenter(new RefundPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and listeners bound before loadRefund runs, so any updateView call
        // that loading triggers finds every field set. Nothing is cached: each call inflates a new
        // root.
        mRootView = inflater.inflate(R.layout.refund, null);
        initViews();
        bindListeners();
        mPresenter.loadRefund();
        return mRootView;
    }

    @Override
    public void assembleToolbar() {
        super.assembleToolbar();
        // Replaces the toolbar's navigation icon with a 24 dp close icon; its click goes to
        // mPresenter.onClose in onNavigationClick.
        BitmapDrawable drawable = EinkUtil.getVectorDrawable(R.drawable.ic_close_svg, CONSTANT.DP_24);
        mToolbar.setNavigationIcon(drawable);
    }

    @Override
    public String getEventPageKey() {
        // The event key is "id=" followed by the presenter's bookId, for example "id=123" for book
        // 123.
        return "id=" + mPresenter.bookId;
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    @Override
    protected int onCreateAnimation(boolean in) {
        // Page enters and leaves with bottom push animations.
        return in ? R.anim.push_bottom_in : R.anim.push_bottom_out;
    }

    @Override
    public void onNavigationClick(View view) {
        mPresenter.onClose();
    }

    @Override
    public String getEventPageName() {
        return "退还页";
    }

    private void initViews() {
        mDefaultPage = mRootView.findViewById(R.id.common_layout_default);
        mLoadingPage = mRootView.findViewById(R.id.common_layout_loading);
        mContentContainer = mRootView.findViewById(R.id.refund_content_root);

        // The loading page is visible from the start, so isLoading reports true until updateView
        // hides it.
        mLoadingPage.setVisibility(View.VISIBLE);
        // The default page carries the network error text, because it is what a failed load shows;
        // a click on it goes to the listener bound in bindListeners.
        mDefaultPage.setImageTips(0, R.string.common_error_page_net);
        mContentContainer.addItem(
                ResourceUtils.getString3(R.string.refund_btn_left), new RefundLoadRunnable(this),
                ResourceUtils.getString3(R.string.refund_btn_refund), new RefundRefreshRunnable(this));

        mCoverView = mContentContainer.findViewById(R.id.refund_bookcover);
        mBookNameText = mContentContainer.findViewById(R.id.refund_bookname);
        mAuthorText = mContentContainer.findViewById(R.id.refund_bookauthor);
        mMarvellousLayout = mContentContainer.findViewById(R.id.refund_layout_marvellous);
        mMarvellousText = mContentContainer.findViewById(R.id.refund_marvellous);
        mReadEmptyLayout = mContentContainer.findViewById(R.id.refund_layout_read_empty);
        mReadLayout = mContentContainer.findViewById(R.id.refund_layout_read);
        mReadCountText = mContentContainer.findViewById(R.id.refund_read_count);
        mReadSpeedText = mContentContainer.findViewById(R.id.refund_read_speed);
        mReadHourText = mContentContainer.findViewById(R.id.refund_read_time_hour);
        mReadHourUnitView = mContentContainer.findViewById(R.id.refund_read_time_hour_unit);
        mReadMinuteText = mContentContainer.findViewById(R.id.refund_read_time_minute);
        mReadMinuteUnitView = mContentContainer.findViewById(R.id.refund_read_time_minute_unit);
        mReadNoteLayout = mContentContainer.findViewById(R.id.refund_read_note_layout);
        mReadNoteText = mContentContainer.findViewById(R.id.refund_read_note);
        mJumpReportView = mContentContainer.findViewById(R.id.refund_jump_report);
        mNoticeLayout = mContentContainer.findViewById(R.id.refund_layout_notice);
    }

    private void bindListeners() {
        mDefaultPage.setOnClickListener(new RefundSubmitClickListener(this));
    }

    /**
     * showLoading takes precedence over success. In the loading branch the content container's
     * visibility is left unchanged; on failure only the error page is shown.
     */
    public void updateView(boolean showLoading, boolean success) {
        if (showLoading) {
            mDefaultPage.setVisibility(View.GONE);
            mLoadingPage.setVisibility(View.VISIBLE);
        } else {
            if (!success) {
                mLoadingPage.setVisibility(View.GONE);
                mDefaultPage.setVisibility(View.VISIBLE);
            } else {
                mLoadingPage.setVisibility(View.GONE);
                mContentContainer.setVisibility(View.VISIBLE);
                mCoverView.setStyle(16);
                mCoverView.setCover(24, mPresenter.bookId);
                mBookNameText.setText(mPresenter.refundReason);
                mAuthorText.setText(mPresenter.refundAccount);
                if (StringUtil.isEmpty(mPresenter.refundStatus)) {
                    mMarvellousLayout.setVisibility(View.GONE);
                } else {
                    mMarvellousLayout.setVisibility(View.VISIBLE);
                    mMarvellousText.setText(mPresenter.refundStatus);
                }
                // A negative refundCount shows the empty block in place of the reading block.
                if (mPresenter.refundCount < 0) {
                    mReadEmptyLayout.setVisibility(View.VISIBLE);
                    mReadLayout.setVisibility(View.GONE);
                } else {
                    mReadEmptyLayout.setVisibility(View.GONE);
                    mReadLayout.setVisibility(View.VISIBLE);
                    // The threshold is strict: at exactly 60 the jump view stays hidden, even
                    // though the hour branch below is taken.
                    if (mPresenter.refundCount > 60) {
                        mJumpReportView.setVisibility(View.VISIBLE);
                        mReadLayout.setOnClickListener(new RefundRetryClickListener(this));
                    } else {
                        mJumpReportView.setVisibility(View.GONE);
                    }
                    mReadCountText.setText(String.valueOf(mPresenter.refundType));
                    mReadSpeedText.setText(String.valueOf(mPresenter.refundState));
                    // refundCount is split into hours and minutes. 45 shows only "45" in the
                    // minute field; 125 shows hours 2 and minutes 5; 120 shows hours 2 with the
                    // minute field and its unit hidden.
                    if (mPresenter.refundCount < 60) {
                        mReadHourText.setVisibility(View.GONE);
                        mReadHourUnitView.setVisibility(View.GONE);
                        mReadMinuteText.setText(String.valueOf(mPresenter.refundCount));
                    } else {
                        mReadHourText.setVisibility(View.VISIBLE);
                        mReadHourUnitView.setVisibility(View.VISIBLE);
                        mReadHourText.setText(String.valueOf(mPresenter.refundCount / 60));
                        int mins = mPresenter.refundCount % 60;
                        if (mins > 0) {
                            mReadMinuteText.setVisibility(View.VISIBLE);
                            mReadMinuteUnitView.setVisibility(View.VISIBLE);
                            mReadMinuteText.setText(String.valueOf(mins));
                        } else {
                            mReadMinuteText.setVisibility(View.GONE);
                            mReadMinuteUnitView.setVisibility(View.GONE);
                        }
                    }
                    // The note block appears only for a positive refundPage; 0 or less hides it.
                    if (mPresenter.refundPage > 0) {
                        mReadNoteLayout.setVisibility(View.VISIBLE);
                        mReadNoteText.setText(String.valueOf(mPresenter.refundPage));
                    } else {
                        mReadNoteLayout.setVisibility(View.GONE);
                    }
                }
                // All notice lines share one LayoutParams with a DP_4 top margin, and one 12 dp
                // TextView is added to mNoticeLayout for each entry in refundList.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = CONSTANT.DP_4;
                for (int i = 0, size = mPresenter.refundList.size(); i < size; i++) {
                    TextView textView = new TextView(getActivity());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_12);
                    textView.setTextColor(CONSTANT.EINK_COLOR_LIGHT);
                    textView.setIncludeFontPadding(false);
                    textView.setLineSpacing(CONSTANT.DP_LINE_SPACE_12, 1.0f);
                    textView.setText(mPresenter.refundList.get(i));
                    textView.setLayoutParams(lp);
                    mNoticeLayout.addView(textView);
                }
            }
        }
    }

    public boolean isLoading() {
        // True while the loading page is visible: from initViews until updateView is called with
        // showLoading false.
        return mLoadingPage.getVisibility() == View.VISIBLE;
    }

    public void onRefundSuccess() {
        // Reports the refund for the presenter's book, shows the success toast, then closes the
        // page in that order.
        RefundManager.refundSuccess(24, mPresenter.bookId);
        APP.showToast(R.string.refund_refund_success);
        finish();
    }
}
