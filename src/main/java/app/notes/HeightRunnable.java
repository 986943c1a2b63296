package app.notes;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;

/**
 * Stores the header's measured height in totalCount; throws if the presenter is not a
 * NoteDetailPresenter.
 */
class HeightRunnable implements Runnable {
    final MaxLinesRunnable parent;

    HeightRunnable(MaxLinesRunnable maxLinesRunnable) {
        this.parent = maxLinesRunnable;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        ((NoteDetailPresenter) parent.holder.presenter).totalCount
                = parent.holder.itemView.getMeasuredHeight();
    }
}
