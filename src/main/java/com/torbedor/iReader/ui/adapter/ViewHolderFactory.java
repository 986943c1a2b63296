/*
 * Holds the item list for a multi-type adapter and a registry from view type to holder class.
 * Holders are created by reflection, and bind and recycle calls are forwarded to them. ItemStyles
 * turns each item into a view type, and the registry filled at construction picks the class whose
 * constructor builds the holder. Only PresenterViewHolder instances are bound or recycled; other
 * holders are skipped.
 */
package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ui.callback.ItemClickListener;
import app.notes.BookLineHolder;
import app.notes.BookNoteHeadViewHolder;
import app.notes.BookmarkTitleViewHolder;
import app.notes.BookmarkViewHolder;
import app.notes.EmptyHolder;
import app.notes.LikeHolder;
import app.notes.MarkTitleHolder;
import app.notes.NoteCommentViewHolder;
import app.notes.NoteDetailHeaderHolder;
import app.notes.NoteViewHolder;
import com.torbedor.iReader.ui.model.StyleNamed;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderFactory<T extends StyleNamed> {

    /**
     * Null until set or first added to. getItemCount treats null as empty.
     */
    private List<T> items;

    /**
     * Raw Class values mean nothing checks at registration that a class is a ViewHolder or has the
     * needed constructor. A mismatch only shows at creation, where it becomes a blank placeholder.
     */
    private ArrayMap<Integer, Class> classMap;
    private Context context;
    private BasePresenter presenter;


    public ViewHolderFactory(Context context, BasePresenter presenter) {
        this.context = context;
        this.presenter = presenter;

        registerDefaultTypes();
    }

    public void addItems(List<T> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Appends to the end of the current list. If setItems supplied that list, the caller's own
        // list object is the one that grows.
        items.addAll(items.size(), list);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }


    /**
     * Each style type is paired with exactly one holder class. Registering a type again would
     * replace its earlier class, since map keys are unique.
     */
    private void registerDefaultTypes() {
        registerType(ItemStyles.TYPE_BOOK_MARK, BookmarkViewHolder.class);
        registerType(ItemStyles.TYPE_BOOK_MARK_TITLE, BookmarkTitleViewHolder.class);
        registerType(ItemStyles.TYPE_BOOK_LINE, BookLineHolder.class);
        registerType(ItemStyles.TYPE_BOOK_LINE_TITLE, MarkTitleHolder.class);
        registerType(ItemStyles.TYPE_BOOK_NOTE, NoteViewHolder.class);
        registerType(ItemStyles.TYPE_BOOK_NOTE_DETAIL_HEAD, BookNoteHeadViewHolder.class);
        registerType(ItemStyles.TYPE_BOOK_EMPTY_FOOTER, EmptyHolder.class);
        registerType(ItemStyles.TYPE_NOTE_DETAIL_HEADER, NoteDetailHeaderHolder.class);
        registerType(ItemStyles.TYPE_NOTE_DETAIL_COMMENT, NoteCommentViewHolder.class);
        registerType(ItemStyles.TYPE_NOTE_DETAIL_LIKE, LikeHolder.class);

    }

    private void registerType(int type, Class holderClass) {
        if (classMap == null) {
            classMap = new ArrayMap<>();
        }
        classMap.put(type, holderClass);
    }

    /**
     * Binding with payloads leaves the callback as it was after the last full bind.
     */
    public void bindHolderWithPayloads(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder == null) {
            return;
        }

        if (holder instanceof PresenterViewHolder) {
            PresenterViewHolder presenterHolder = (PresenterViewHolder) holder;
            presenterHolder.bindDataWithPayloads(getItem(position), position, payloads);
        }
    }

    /**
     * Binds without touching the callback. MultiTypeAdapter uses bindHolderWithCallback instead.
     */
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        if (holder instanceof PresenterViewHolder) {
            PresenterViewHolder presenterHolder = (PresenterViewHolder) holder;
            presenterHolder.bindData(getItem(position), position);
        }
    }


    public void bindHolderWithCallback(RecyclerView.ViewHolder holder, int position, ItemClickListener callback) {
        if (holder == null) {
            return;
        }

        if (holder instanceof PresenterViewHolder) {
            PresenterViewHolder presenterHolder = (PresenterViewHolder) holder;
            presenterHolder.bindData(getItem(position), position);
            // The callback is set after bindData. Code inside bindData therefore sees the listener
            // from the previous bind, or null on a holder's first bind.
            presenterHolder.setCallback(callback);
        }
    }

    public void recycleHolder(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder instanceof PresenterViewHolder) {
            PresenterViewHolder presenterHolder = (PresenterViewHolder) holder;
            presenterHolder.recycle();
        }
    }

    /**
     * Returns null for an unregistered type and leaves the fallback to the caller.
     */
    public RecyclerView.ViewHolder createHolder(int viewType) {
        Class holderClass = null;
        if (classMap != null) {
            holderClass = classMap.get(viewType);
        }
        RecyclerView.ViewHolder viewHolder;
        if (holderClass == null) {
            return null;
        }
        try {
            // getConstructor finds only public constructors, so the class needs a public (Context,
            // BasePresenter) one.
            viewHolder = (RecyclerView.ViewHolder) holderClass.getConstructor(Context.class,
                    BasePresenter.class).newInstance(context, presenter);
        } catch (Throwable e) {
            // Any failure, such as a missing constructor, an exception inside the holder's
            // constructor or a failed cast, yields a blank placeholder instead of propagating.
            viewHolder = new PresenterViewHolder<>(new View(context));
        }
        return viewHolder;
    }

    /**
     * Same lookup as createHolder, but the parent ViewGroup is passed to a public (Context,
     * ViewGroup) constructor.
     */
    public RecyclerView.ViewHolder createHolderWithParent(ViewGroup parent, int viewType) {
        Class holderClass = null;
        if (classMap != null) {
            holderClass = classMap.get(viewType);
        }
        RecyclerView.ViewHolder viewHolder;
        if (holderClass == null) {
            return null;
        }
        try {
            viewHolder = (RecyclerView.ViewHolder) holderClass.getConstructor(Context.class,
                    ViewGroup.class).newInstance(context, parent);
        } catch (Throwable e) {
            viewHolder = new PresenterViewHolder<>(new View(context));
        }
        return viewHolder;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getItemViewType(int position) {
       // Assumes items is non-null and the position is in range, unlike getItemCount.
       return ItemStyles.getStyleType(items.get(position));
    }

    private T getItem(int position) {
        // A null list yields a null item, which is then handed to the holder's bindData.
        return items != null ? items.get(position) : null;
    }
}
