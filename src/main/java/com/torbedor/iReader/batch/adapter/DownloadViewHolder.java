/*
 * Row holder for the downloading list. bind stores the item, fills the title, book name, progress
 * text and a pause/error/queue hint from the download status, sets the progress view's state, and
 * attaches click listeners. Those listeners call the action listener that DownloadingAdapter
 * injects at creation. A ValueAnimator with LongEvaluator and ProgressTextUpdater can animate a
 * byte count in a text view from the last target to a new one. stopAnimator ends that animation
 * for statuses 0, 2 and 4.
 */
package com.torbedor.iReader.batch.adapter;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.adapter.DownloadItemActions.DownloadActionListener;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.ProgressView;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.TextViewTwoLinesTruncateMiddle;
import com.torbedor.iReader.voice.entity.ChapterBean;

public class DownloadViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = "i";
    /**
     * Length of each byte-count animation, in milliseconds.
     */
    private static final int DURATION_MS = 2000;
    /**
     * Set by DownloadingAdapter right after construction. The click listeners read it at click
     * time and call it without a null check.
     */
    DownloadActionListener actionListener;
    /**
     * Public so that DownloadingAdapter.updateVisibleHolder can match a visible row against
     * updated data.
     */
    public DownloadData data;
    private View itemView;
    private TextViewTwoLinesTruncateMiddle titleView;
    private TextView statusView;
    private TextView pauseHintView;
    private ImageView clearButton;
    private ProgressView progressView;
    private TextView bookNameView;
    private View dividerView;

    private ValueAnimator animator;
    /**
     * The byte count the next animation starts from. It is set to each animation's target as soon
     * as that animation starts.
     */
    private long lastBytes;

    public DownloadViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        titleView = (TextViewTwoLinesTruncateMiddle) itemView.findViewById(R.id.tv_download_title);
        bookNameView = (TextView) itemView.findViewById(R.id.tv_download_book_name);
        statusView = (TextView) itemView.findViewById(R.id.tv_download_status);
        pauseHintView = (TextView) itemView.findViewById(R.id.tv_download_status_pause_hint);
        clearButton = (ImageView) itemView.findViewById(R.id.iv_download_clear);
        progressView = (ProgressView) itemView.findViewById(R.id.iv_tail);
        // The progress ring uses 2dp strokes, a 10dp radius and two theme colours. It starts at
        // 100 until a chapter bind sets a real percent.
        progressView.setStrokeWidths((float) Util.dipToPixel(2), (float) Util.dipToPixel(2))
                .setRadius((float) Util.dipToPixel(10))
                .setColors(itemView.getContext().getResources().getColor(R.color.download_normal_color),
                        itemView.getContext().getResources().getColor(R.color.sliding_tab_strip_selected_color));
        progressView.setProgress(100);
        dividerView = itemView.findViewById(R.id.download_divider);
    }

    /**
     * The order matters: data is stored first so later lookups match, renderData fills the text,
     * updatePercent sets the ring state and bindClickListeners attaches handlers holding this
     * data. The listeners are built on this holder, not on the holder passed in.
     */
    public void bind(DownloadData data, DownloadViewHolder downloadViewHolder) {
        this.data = data;
        renderData(data);
        updatePercent(data);
        bindClickListeners(data, downloadViewHolder);
    }

    public void setActionListener(DownloadActionListener listener) {
        this.actionListener = listener;
    }

    private void bindClickListeners(DownloadData data, DownloadViewHolder downloadViewHolder) {
        // Both the row and the progress view report onItemClick, while the clear button reports
        // onItemDelete.
        itemView.setOnClickListener(new ItemViewClickListener(this, data));
        progressView.setOnClickListener(new ProgressClickListener(this, data));
        clearButton.setOnClickListener(new ClearClickListener(this, data));
    }

    private void renderData(DownloadData data) {
        // Null data leaves every view as the previous bind left it. updatePercent also returns
        // early for null.
        if (data == null) return;

        titleView.setText(data.getChapterName());
        // Chapters may wrap the title to two lines, and other items get one; both end in an
        // ellipsis.
        boolean isChapter = data instanceof ChapterBean;
        if (isChapter) {
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (!TextUtils.isEmpty(data.getBookName())) {
            bookNameView.setVisibility(View.VISIBLE);
            bookNameView.setText(data.getBookName());
        } else {
            bookNameView.setVisibility(View.GONE);
        }
        // Only chapters get progress text and a percent from the download manager. An empty
        // progress string falls back to "0/" plus the file size, so a 2048 size shows "0/2048".
        // Other items keep their earlier status text.
        if (isChapter) {
            BatchDownloaderManager downloadManager = BatchDownloaderManager.instance();
            ChapterBean chapterBean = (ChapterBean) data;
            String progress = downloadManager.getDownloadProgress(chapterBean.mBookId, data.getChapterId());
            statusView.setText(TextUtils.isEmpty(progress) ? "0/" + data.getFileSize() : progress);
            progressView.setProgress(BatchDownloaderManager.instance().getDownloadPercent(chapterBean.mBookId, data.getChapterId()));
        }

        // Each status sets the hint's text, colour and visibility. Statuses not listed here leave
        // the hint unchanged.
        switch (data.downloadStatus) {
            case -2:
            case 1: {
                pauseHintView.setTextColor(0x59222222);
                // Statuses -2 and 1 hide the hint with INVISIBLE, keeping its space, and clear its
                // text.
                pauseHintView.setVisibility(View.INVISIBLE);
                pauseHintView.setText("");
                break;
            }
            case -1: {
                pauseHintView.setVisibility(View.VISIBLE);
                pauseHintView.setTextColor(0xffe8554d);
                pauseHintView.setText(PluginRely.getAppContext().getResources().getString(R.string.download_state_error));
                break;
            }
            case 0:
            case 2: {
                stopAnimator();

                pauseHintView.setTextColor(0xff808080);
                // Statuses 0 and 2 load the pause text but hide the hint with GONE, so the text is
                // set but not shown.
                pauseHintView.setVisibility(View.GONE);
                pauseHintView.setText(PluginRely.getAppContext().getResources().getString(R.string.download_state_pause));
                break;
            }
            case 3: {
                pauseHintView.setTextColor(0xff808080);
                pauseHintView.setVisibility(View.VISIBLE);
                pauseHintView.setText(PluginRely.getAppContext().getResources().getString(R.string.download_state_quenueing));
                break;
            }
            case 4: {
                // Status 4 stops the byte animation and leaves the hint as it was.
                stopAnimator();
                break;
            }
            case 8: {
                pauseHintView.setVisibility(View.VISIBLE);
                pauseHintView.setTextColor(0xffe8554d);
                pauseHintView.setText(PluginRely.getAppContext().getResources().getString(R.string.download_state_needs_buy));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Cancels a running animation and drops the reference, so the next animateProgress builds a
     * new one. lastBytes is kept, so the next animation starts from the last target.
     */
    private void stopAnimator() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
    }

    /**
     * With ifStart set, a running animation is left alone and this call is ignored. Otherwise a
     * running one is cancelled, and a new one goes from lastBytes to currentBytes over 2000 ms,
     * writing text through ProgressTextUpdater. For example, lastBytes 0 and currentBytes 4096
     * show 2048 bytes halfway through.
     */
    private void animateProgress(TextView view, long currentBytes, long totalSize, boolean ifStart) {
        if (animator != null && animator.isRunning() && ifStart) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        animator = ValueAnimator.ofObject(new LongEvaluator(), lastBytes, currentBytes);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ProgressTextUpdater(this, view, totalSize));
        animator.start();
        lastBytes = currentBytes;
    }

    /**
     * 进度框
     */
    private void updatePercent(DownloadData data) {
        // Maps download status to the progress view state: -2, 1 and 4 give 1; -1 gives 4; 0, 2
        // and 8 give 2; 3 gives 3; anything else gives 0. Null data leaves the state unchanged.
        if (data == null) return;
        int state = 0;
        switch (data.downloadStatus) {
            case -2:
            case 1:
            case 4:
                state = 1;
                break;
            case -1:
                state = 4;
                break;
            case 0:
            case 2:
                state = 2;
                break;
            case 3:
                state = 3;
                break;
            case 8:
                state = 2;
                break;
            default:
                break;
        }
        progressView.setState(state);
    }

    /**
     * Evaluates boxed Long values linearly so ValueAnimator.ofObject can animate byte counts. For
     * example, start 1000, end 5000 and fraction 0.25 give 1000 + 0.25 × 4000 = 2000, and the cast
     * truncates any fraction.
     */
    private static class LongEvaluator implements TypeEvaluator {
        private LongEvaluator() {
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Long) startValue, (Long) endValue);
        }

        public Long interpolate(float fraction, Long startValue, Long endValue) {
            long startLong = startValue;
            long endLong = endValue;
            return (long) (startLong + fraction * (endLong - startLong));
        }
    }
}
