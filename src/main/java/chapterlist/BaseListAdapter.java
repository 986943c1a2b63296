/*
 * Holds a private copy of a caller's list for a ListView-style adapter, with the row layout id and
 * a LayoutInflater taken from the application context. Subclasses supply getView. Every count,
 * item and id lookup reads that copied list.
 */
package chapterlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
    protected List items = new ArrayList<Object>();
    protected LayoutInflater inflater;
    protected int itemLayout;

    /**
     * A null list leaves the adapter empty. Otherwise the elements are copied, so later changes to
     * the caller's list are not seen here.
     */
    public BaseListAdapter(List items, int layout) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayout = layout;
    }

    public List getItems() {
        return items;
    }

    /**
     * A null argument is ignored and the current items are kept. It does not clear them.
     */
    public void setItems(List list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
        }
    }

    public boolean removeItem(Object item) {
        return items.remove(item);
    }

    public void clear() {
        if (null != items) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws from List.get rather than returning null.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever items are removed or reordered.
        return position;
    }

}
