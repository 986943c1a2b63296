/*
 * Second step after MaxLinesRunnable: once the header row has been laid out with its full text, it
 * stores the row's measured height in the presenter's totalCount.
 */
package app.notes;

import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;

class HeightRunnable implements Runnable {
    final MaxLinesRunnable parent;

    HeightRunnable(MaxLinesRunnable maxLinesRunnable) {
        this.parent = maxLinesRunnable;
    }

    @Override
    public void run() {
        ((NoteDetailPresenter) parent.holder.presenter).totalCount
                = parent.holder.itemView.getMeasuredHeight();
    }
}
