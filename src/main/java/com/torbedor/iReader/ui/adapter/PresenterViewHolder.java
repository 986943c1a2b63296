/*
 * Base row holder that keeps its item view, an optional presenter and a click listener. Subclasses
 * override its empty hooks to set up views, bind an item, apply partial updates and release
 * resources on recycling.
 */
package com.torbedor.iReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ui.callback.ItemClickListener;
import com.torbedor.iReader.ui.model.StyleNamed;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class PresenterViewHolder<V extends View, P extends BasePresenter, T extends StyleNamed> extends RecyclerView.ViewHolder {
    public P presenter;
    protected V view;
    public ItemClickListener<T> callback;
    /**
     * Used for placeholder rows. The presenter stays null.
     */
    public PresenterViewHolder(V view) {
        this(view, null);
    }

    public void setCallback(ItemClickListener<T> callback) {
        this.callback = callback;
    }

    public PresenterViewHolder(V view, P presenter) {
        super(view);
        this.view = view;
        this.presenter = presenter;

        // onInitView runs inside this constructor, before a subclass's own field initialisers and
        // constructor body. Overrides must therefore not rely on subclass fields being set.
        onInitView(view);
    }

    public void onInitView(V view) {
    }

    public void bindData(T bean, int position) {
    }

    public void bindDataWithPayloads(T bean, int position, List<Object> payloads) {

    }

    public void recycle() {

    }
}
