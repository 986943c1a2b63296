package ui.callback;

/**
 * Callback given the clicked item, its position and an int named view.
 */
public interface ItemClickListener<T> {
    void onItemClick(T data, int position, int view);
}
