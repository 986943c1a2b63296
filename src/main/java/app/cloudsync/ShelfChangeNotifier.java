package app.cloudsync;

/**
 * Runnable that BookShelf posts to hand one listener the selected count, read when the task runs.
 */
class ShelfChangeNotifier implements Runnable {
    final BookShelf shelf;
    final BookShelf.BookShelfListener listener;

    ShelfChangeNotifier(BookShelf shelf, BookShelf.BookShelfListener listener) {
        this.shelf = shelf;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSelectedCountChanged(shelf.getSelectedCount());
    }
}
