/*
 * Callbacks for selecting or dismissing an item, given its data, adapter and position.
 */
package chapterlist;

public interface ItemActionCallback {
    void onItemSelected (Object data, Object adapter, int position);
    void onItemDismissed (Object data, Object adapter, int position);
}
