/*
 * Drives the reading-progress seek bar: during a drag each change shows the chapter label and
 * names the chapter under the thumb, and releasing stores the final position and reports it.
 * isSeeking, set on start and cleared on stop tracking, gates when the label appears.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;
import android.widget.SeekBar;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ReadFooterProgressLayout layout;

    ProgressSeekBarListener(ReadFooterProgressLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Negative progress or a max of 0 or less ends the update before anything changes.
        if (progress < 0 || layout.maxValue <= 0) {
            return;
        }
        if (layout.divideFinished) {
            if (layout.isSeeking) {
                layout.chapLayout.setVisibility(View.VISIBLE);
                layout.updateProgressText(progress, layout.maxValue, fromUser);
            }
        }
        try {
            // This also shows the label for nonzero progress during a drag before divideFinished
            // is set; any error here is swallowed.
            if (progress != 0 && layout.chapLayout != null && layout.chapLayout.getVisibility() ==
                    View.GONE && layout.isSeeking) {
                layout.chapLayout.setVisibility(View.VISIBLE);
            }
        } catch (Throwable ex) {
        }

        String str = null;

        if (layout.hasPageCount) {
            str = layout.core.getChapterNameByPageIndex(progress);
        } else {
            // Without a page count, progress is read as parts of 10000, so 2500 becomes 0.25.
            float percent = progress / 10000.f;
            str = layout.core.getChapterNameByPercent(percent);
        }

        if (str != null) {
            layout.chapterName = str;
            layout.setChapterName(str);
        } else {
            // A null name clears the label but keeps the previous chapterName.
            layout.setChapterName("");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        layout.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        layout.isSeeking = false;
        layout.currentProgress = seekBar.getProgress();
        if (layout.progressListener != null) {
            layout.progressListener.onViewChanged(seekBar, layout.currentProgress);
        }
    }
}
