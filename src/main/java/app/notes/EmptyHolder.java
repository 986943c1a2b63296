/*
 * Placeholder row that inflates an empty-state layout and looks the same for every item.
 */
package app.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;
import com.torbedor.iReader.ui.model.StyleNamed;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class EmptyHolder extends PresenterViewHolder<View, BasePresenter, StyleNamed> {

    public EmptyHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_read_empty, parent, false));
    }

    /**
     * Nothing is bound because the inflated layout is static; the StyleNamed item and the position
     * are ignored.
     */
    @Override
    public void bindData(StyleNamed styleNamed, int position) {
    }
}
