/*
 * RecyclerView adapter that hands item storage, view-type lookup, holder creation, binding and
 * recycling to a ViewHolderFactory, so one list can mix rows of several styles. The item list
 * lives only in the factory. The click listener set here reaches each holder on every full bind.
 * When attached to a grid, the adapter installs a span lookup that stretches the first and last
 * rows.
 */
package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ui.callback.ItemClickListener;
import com.torbedor.iReader.ui.model.StyleNamed;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class MultiTypeAdapter<E extends StyleNamed> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ViewHolderFactory<E> holderFactory;
    protected ItemClickListener<E> callback;
    private Context context;
    /**
     * When true, holders are built through the registered class's (Context, BasePresenter)
     * constructor instead of its (Context, ViewGroup) one. Set it before any holders are created.
     */
    private boolean createWithoutGroup = false;

    public MultiTypeAdapter(Context context, BasePresenter presenter) {
        this.context = context;
        holderFactory = new ViewHolderFactory<>(context, presenter);
    }

    public void setCreateWithoutGroup(boolean createWithoutGroup) {
        this.createWithoutGroup = createWithoutGroup;
    }

    public void setCallback(ItemClickListener<E> callback) {
        this.callback = callback;
    }

    /**
     * Neither this method nor setItems notifies the RecyclerView of the change.
     */
    public void addItems(List<E> items) {
        holderFactory.addItems(items);
    }

    public void setItems(List<E> items) {
        holderFactory.setItems(items);
    }

    public List<E> getItems() {
        return holderFactory.getItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (createWithoutGroup) {
            holder = holderFactory.createHolder( viewType);
        } else {
            holder = holderFactory.createHolderWithParent(parent, viewType);
        }
        // The factory returns null for an unregistered view type such as TYPE_NONE. A holder
        // around an empty View is returned instead, because RecyclerView needs a non-null holder.
        if (holder == null) {
            return new PresenterViewHolder<>(new View(context));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holderFactory.bindHolderWithCallback(holder, position, callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Partial updates go to bindDataWithPayloads and leave the callback unchanged. A null or
        // empty payload list falls back to a full bind.
        if (payloads != null && !payloads.isEmpty()) {
            holderFactory.bindHolderWithPayloads(holder, position, payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return holderFactory.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return holderFactory.getItemViewType(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        holderFactory.recycleHolder(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup, so the layout manager must already be set
        // when the adapter is attached.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridSpanSizeLookup(this, recyclerView, (GridLayoutManager) layoutManager));
        }
    }

    /**
     * Only position 0 counts as the first row for span purposes.
     */
    boolean isFirstPosition(int position) {
        return position == 0;
    }
}
