/*
 * Animation listener that writes the current animated byte count, the total size and the label
 * "点击暂停" into one text view on each frame.
 */
package com.torbedor.iReader.batch.adapter;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

class ProgressTextUpdater implements ValueAnimator.AnimatorUpdateListener {
    final DownloadViewHolder holder;
    final TextView view;
    final long totalSize;

    ProgressTextUpdater(DownloadViewHolder holder, TextView view, long totalSize) {
        this.holder = holder;
        this.view = view;
        this.totalSize = totalSize;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long value = (Long) animation.getAnimatedValue();
        // For example, an animated value of 2048 and a total of 8192 give
        // Util.fastFileSizeToM(2048) + "/" + Util.fastFileSizeToM(8192) + "  点击暂停". The value must
        // be a Long, as LongEvaluator supplies.
        this.view.setText(Util.fastFileSizeToM(value) + "/" + Util.fastFileSizeToM(totalSize) + "  点击暂停");
    }
}
