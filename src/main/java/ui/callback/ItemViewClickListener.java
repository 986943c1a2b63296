package ui.callback;

import android.view.View;

/**
 * Adds a callback given the clicked View, the item, its index and two sub-item indexes.
 */
public interface ItemViewClickListener<T> extends ItemClickListener<T>{
    void onItemViewClick(View view, T item, int itemIndex, int subItemIndex1, int subItemIndex2);
}
