/*
 * Generic RecyclerView adapter base that holds the item list, an optional click listener and an
 * inflater for subclasses' view holders. All mutators replace or edit the single items list.
 * setItems, addItems and removeItem redraw the whole list with notifyDataSetChanged, while
 * appendItems and replaceItemsSilently leave notifying to the caller.
 */
package chapterlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import ui.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V>{

    public List<T> items = new ArrayList<>();
    protected Context context;
    public ItemClickListener<T> itemClickListener;
    protected LayoutInflater inflater;

    /**
     * Leaves context and inflater null, so subclasses that inflate rows need the Context
     * constructor.
     */
    public BaseRecyclerAdapter() {

    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list itself rather than a copy, so later addItems or appendItems
        // calls write into that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void appendItems(List<T> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.addAll(items);
        }
    }

    public void removeItem(int position) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Out-of-range positions are ignored here rather than thrown.
        if (position < 0 || position >= items.size()) {
            return;
        }

        items.remove(position);
        notifyDataSetChanged();
    }

    public void replaceItemsSilently(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public T getItem(int position) {
        // No bounds check here, so an invalid position throws from the list itself.
        return items.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }
}
