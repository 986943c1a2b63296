/*
 * Holds the in-memory bookshelf as one shared instance. It keeps three lists: the full list loaded
 * by FolderManager, a keyword-filtered copy, and the children of one opened group, and
 * getCurrentList picks which of them callers work on. A three-value mode decides that choice:
 * LOADED, or SEARCHED entered from LOADED, shows the filtered list. Selection is the isCloud flag
 * on list entries plus selectedCount, where a group counts as its number of children; each change
 * posts one ShelfChangeNotifier per listener to the app's current handler. invalidate marks the
 * data stale, and ensureLoaded or search(boolean) rebuilds the lists, reapplies ShelfBookIds marks
 * and reopens the open group.
 */
package app.cloudsync;

import android.text.TextUtils;
import android.util.Pair;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.provider.BookShelfProvider;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.StringUtil;

import app.bookshelf.model.BookInfo2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookShelf {

    private static final int STATE_INITIAL = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_SEARCHED = 3;
    /**
     * Monitor used only by reloadShelf; the selection and listener methods synchronize on the
     * instance instead.
     */
    private Object lock = new Object();
    /**
     * Top-level entries are books or groups (isTypeTwo), and a group keeps its children in books.
     * The field is null until the first reload.
     */
    private volatile CopyOnWriteArrayList<BookInfo2> shelfItems;
    /**
     * Filtered view of shelfItems, rebuilt by reloadShelf and search(String), and returned by
     * getCurrentList whenever isShowingFiltered is true.
     */
    private volatile CopyOnWriteArrayList<BookInfo2> visibleItems;
    /**
     * Children of the group opened by expandGroup, or null when no group is open. getCurrentList
     * returns it for isTempShelf.
     */
    private volatile CopyOnWriteArrayList<BookInfo2> expandedItems;

    /**
     * One above the highest group codeKey found, so at least 2.
     */
    private volatile int maxGroupId;
    /**
     * Starts true so that the first ensureLoaded reads the shelf.
     */
    private volatile boolean reloadPending = true;
    /**
     * Number of selected books, where a selected group adds its child count; reloadShelf resets it
     * to 0.
     */
    private volatile int selectedCount;
    /**
     * No state constant is 0, the int default, so before one of the setState methods runs, none of
     * the isState checks holds.
     */
    private volatile int state;
    /**
     * Set when SEARCHED is entered: true only if the mode was LOADED at that moment.
     */
    private volatile boolean searchActive;

    /**
     * Trimmed search text; null until the first search(String), so a first search for "" still
     * counts as a change.
     */
    private volatile String keyword;

    /**
     * Guarded by the instance monitor in add, remove and notify, so notifyListeners never iterates
     * while the list is being changed.
     */
    private final LinkedList<BookShelfListener> listeners = new LinkedList<BookShelfListener>();

    /**
     * Only visibleItems is created here; shelfItems and expandedItems stay null until the shelf is
     * loaded or a group is opened.
     */
    public BookShelf() {
        this.visibleItems = new CopyOnWriteArrayList<BookInfo2>();
    }

    public static BookShelf getInstance() {
        return BookShelfHolder.instance;
    }

    public void invalidate() {
        // Clears the provider cache and marks the data stale; the lists are rebuilt at the next
        // ensureLoaded, or at once by search(boolean).
        BookShelfProvider.clearCache();
        reloadPending = true;
    }

    /**
     * The JVM initializes the holder class once, on the first getInstance call, so the instance is
     * created lazily and exactly once.
     */
    private static class BookShelfHolder {
        private static final BookShelf instance = new BookShelf();
    }

    private void reloadShelf() {
        synchronized (lock) {
            // A null result from FolderManager is replaced with an empty list, so shelfItems is
            // never null after a reload.
            shelfItems = FolderManager.loadShelfItems();
            if (shelfItems == null) {
                shelfItems = new CopyOnWriteArrayList<BookInfo2>();
            }
            // Marks from ShelfBookIds are applied before any caller sees the new entries.
            applyWatchedIds();
            selectedCount = 0;
            notifyListeners();

            // The filtered list is refilled only when it is on show; an empty keyword copies the
            // whole shelf instead of filtering.
            if (isShowingFiltered()) {
                visibleItems.clear();
                if (TextUtils.isEmpty(keyword)) {
                    visibleItems.addAll(shelfItems);
                } else {
                    visibleItems.addAll(BookExtraHelper.filterBooks(shelfItems, keyword));
                }
            }
            reloadPending = false;
            // Example: groups with codeKey 3 and 7 give maxGroupId 8; a shelf with no groups gives
            // 2.
            maxGroupId = findMaxGroupId() + 1;
            // The open group is reopened from the fresh data, using the codeKey of its first child
            // as the group id. If no group with that codeKey remains, expandedItems stays null.
            if (expandedItems != null && expandedItems.size() > 0) {
                int groupId = expandedItems.get(0).codeKey;
                expandedItems = null;
                expandGroup(groupId);
            }
        }
    }

    public void ensureLoaded() {
        if (reloadPending) {
            reloadShelf();
        }
    }

    public boolean isReloadPending() {
        return reloadPending;
    }

    public int getItemCount(boolean isTempShelf) {
        return getListSize(isTempShelf);
    }

    /** Reads the shelf anew; returns the size of the list shown (the open folder's when isTempShelf). */
    public int search(boolean isTempShelf) {
        // Reloads even when no reload is pending.
        reloadShelf();
        return getListSize(isTempShelf);
    }

    public int getListSize(boolean isTempShelf) {
        CopyOnWriteArrayList<BookInfo2> list = getCurrentList(isTempShelf);
        return list == null ? 0 : list.size();
    }

    public boolean isShowingFiltered() {
        // SEARCHED shows the filtered list only when searchActive is set, that is, when SEARCHED
        // was entered from LOADED.
        return this.isStateLoaded() || (this.isStateSearched() && searchActive);
    }

    public BookInfo2 getItemAt(boolean isTempShelf, int position) {
        CopyOnWriteArrayList<BookInfo2> list = getCurrentList(isTempShelf);
        // Returns null for a missing list or any index outside 0 to size-1.
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    public void setStateInitial() {
        searchActive = false;
        state = STATE_INITIAL;
    }

    public void setStateLoaded() {
        searchActive = false;
        state = STATE_LOADED;
    }

    public void setStateSearched(boolean isTempShelf) {
        // Clears the selection before the mode changes, because clearSelectionOf records in
        // searchActive whether the old mode was LOADED.
        clearSelectionOf(isTempShelf);
        state = STATE_SEARCHED;
    }

    public boolean isStateInitial() {
        return STATE_INITIAL == state;
    }

    public boolean isStateLoaded() {
        return STATE_LOADED == state;
    }

    public boolean isStateSearched() {
        return STATE_SEARCHED == state;
    }

    public CopyOnWriteArrayList<BookInfo2> getVisibleBooks() {
        // Returns a new list, so callers can iterate or change it without touching the shelf's own
        // lists.
        CopyOnWriteArrayList<BookInfo2> copy = new CopyOnWriteArrayList<BookInfo2>();
        CopyOnWriteArrayList<BookInfo2> source = isShowingFiltered() ? visibleItems : shelfItems;
        if (source != null) {
            copy.addAll(source);
        }
        return copy;
    }

    public CopyOnWriteArrayList<BookInfo2> getBooks() {
        return buildBookList(false);
    }

    /*
     * 生成当前书架的副本用以UI显示
     */
    @VersionCode(11500)
    public CopyOnWriteArrayList<BookInfo2> buildBookList(boolean isTempShelf) {
        // While the shelf is unloaded or stale, the list comes straight from FolderManager instead
        // of the cached entries.
        if (shelfItems == null || isReloadPending()) {
            return FolderManager.loadBookList(isTempShelf);
        }

        CopyOnWriteArrayList<BookInfo2> copy = new CopyOnWriteArrayList<BookInfo2>();
        if (shelfItems != null) {
            for (BookInfo2 item : shelfItems) {
                if (item == null) {
                    continue;
                }
                // For the main shelf, temporary books are left out. Example: a group with children
                // A (temporary), B and C is copied with books [B, C]. A group with only temporary
                // children, no children or a null books list is dropped. With isTempShelf, every
                // non-null entry is copied as it is.
                if (!isTempShelf) {
                    if (item.isTypeTwo() && item.books != null) {
                        boolean hasTemp = false;
                        boolean hasNoTemp = false;
                        for (BookInfo2 book : item.books) {
                            if (book.isTemporary()) {
                                hasTemp = true;
                            } else {
                                hasNoTemp = true;
                            }

                            if (hasTemp && hasNoTemp) {
                                break;
                            }
                        }
                        if (hasTemp && hasNoTemp) {
                            // Mixed groups are cloned with a new child list, so the cached group
                            // keeps all its children.
                            BookInfo2 tmp = new BookInfo2(item);
                            tmp.books = new ArrayList<BookInfo2>();
                            for (BookInfo2 book : item.books) {
                                if (!book.isTemporary()) {
                                    tmp.books.add(book);
                                }
                            }
                            copy.add(tmp);
                        } else if (hasNoTemp) {
                            copy.add(item);
                        }
                    } else if (!item.isTypeTwo() && !item.isTemporary()) {
                        copy.add(item);
                    }
                } else {
                    copy.add(item);
                }
            }
        }
        return copy;
    }

    /**
     * Flags the entry stored in the current list that equals the given one (indexOf uses equals).
     * A group adds its child count, so selecting a group of 4 raises the count by 4.
     */
    public synchronized void selectItem(boolean isTempShelf, BookInfo2 item) {
        CopyOnWriteArrayList<BookInfo2> list = getCurrentList(isTempShelf);
        if (list == null) {
            return;
        }
        int index = list.indexOf(item);
        if (index >= 0) {
            BookInfo2 b = list.get(index);
            // Already-selected entries are skipped, so repeated calls never count twice.
            if (!b.isCloud) {
                b.isCloud = true;
                if (b.isTypeTwo() && b.books != null) {
                    selectedCount += b.books.size();
                } else {
                    selectedCount++;
                }
                notifyListeners();
            }
        }
    }

    /**
     * Mirror of selectItem. It only changes the count for an entry that was selected, so
     * deselecting twice or deselecting a missing entry changes nothing.
     */
    public synchronized void deselectItem(boolean isTempShelf, BookInfo2 item) {
        CopyOnWriteArrayList<BookInfo2> list = getCurrentList(isTempShelf);
        if (list == null) {
            return;
        }
        int index = list.indexOf(item);
        if (index >= 0) {
            BookInfo2 b = list.get(index);
            if (b.isCloud) {
                b.isCloud = false;
                if (b.isTypeTwo() && b.books != null) {
                    selectedCount -= b.books.size();
                } else {
                    selectedCount--;
                }
                notifyListeners();
            }
        }
    }

    public synchronized void addListener(BookShelfListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(BookShelfListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts one ShelfChangeNotifier per listener. When the app has no current handler, nothing is
     * sent.
     */
    private synchronized void notifyListeners() {
        if (APP.getCurrHandler() == null) {
            return;
        }
        for (BookShelfListener l : listeners) {
            // The count is read when the posted task runs, so listeners see the latest value, not
            // the value at posting time.
            APP.getCurrHandler().post(new ShelfChangeNotifier(this, l));
        }
    }

    public interface BookShelfListener {
        //选中数量变化
        void onSelectedCountChanged(int count);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    //列表（默认分组列表）是否全选
    public boolean isAllSelected(boolean isTempShelf) {
        // A null or empty list counts as all selected.
        CopyOnWriteArrayList<BookInfo2> list = getCurrentList(isTempShelf);
        if (list == null) {
            return true;
        }
        for (BookInfo2 b : list) {
            if (!b.isCloud) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the whole shelf into the filtered list, ignoring the keyword.
     */
    public void refreshVisible() {
        if (shelfItems != null) {
            visibleItems.clear();
            visibleItems.addAll(shelfItems);
        }
    }

    //清除书架所有图书已选
    private void clearSelectionOf(boolean isTempShelf) {
        // Runs before state changes, so this records whether SEARCHED is being entered from
        // LOADED.
        searchActive = isStateLoaded();
        // When the count is already 0, the entries' flags are left untouched.
        if (getSelectedCount() > 0) {
            CopyOnWriteArrayList<BookInfo2> li = getCurrentList(isTempShelf);
            if (li != null) {
                int size = li.size();
                for (int i = 0; i < size; i++) {
                    BookInfo2 b = li.get(i);
                    b.isCloud = false;
                }
            }
            selectedCount = 0;
        }
    }

    /**
     * Works only in LOADED mode; null becomes "" and the text is trimmed. It returns true only
     * when the keyword changed and the list was refiltered: with keyword "abc", the text "  abc "
     * returns false.
     */
    public boolean search(String key) {
        if (!isStateLoaded()) {
            return false;
        }
        if (key == null) {
            key = "";
        }
        key = key.trim();
        if (!key.equals(keyword)) {
            keyword = key;
            visibleItems.clear();
            visibleItems.addAll(BookExtraHelper.filterBooks(shelfItems, keyword));
            return true;
        }
        return false;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    /**
     * Leaves the filtered list empty until reloadShelf, refreshVisible or a new search fills it
     * again.
     */
    public void clearKeyword() {
        keyword = "";
        visibleItems.clear();
    }

    //全选书架
    public synchronized boolean selectAll(boolean isTempShelf) {
        // Works only in SEARCHED mode. The count is rebuilt from zero, so a list with one book and
        // a group of 3 gives 4.
        if (!isStateSearched()) {
            return false;
        }
        List<BookInfo2> li = getCurrentList(isTempShelf);
        if (li == null) {
            return false;
        }
        selectedCount = 0;
        int size = li.size();
        for (int i = 0; i < size; i++) {
            li.get(i).isCloud = true;
            if (li.get(i).isTypeTwo() && li.get(i).books != null) {
                selectedCount += li.get(i).books.size();
            } else {
                selectedCount++;
            }
        }
        notifyListeners();
        return true;
    }

    //全不选书架
    public boolean deselectAll(boolean isTempShelf) {
        // Works only in SEARCHED mode and returns false otherwise, without changing the flags.
        if (!isStateSearched()) {
            return false;
        }
        List<BookInfo2> li = getCurrentList(isTempShelf);
        if (li == null) {
            return false;
        }
        int size = li.size();
        for (int i = 0; i < size; i++) {
            li.get(i).isCloud = false;
        }
        selectedCount = 0;
        notifyListeners();
        return true;
    }

    public int getVisibleCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }

    /**
     * Answers only when exactly one book is selected. The first flagged entry in the current list
     * is returned, and a flagged group yields its child only when it has exactly one; otherwise
     * the result is null.
     */
    public BookInfo2 getSingleSelected(boolean isTempShelf) {
        if (getSelectedCount() == 1) {
            CopyOnWriteArrayList<BookInfo2> list = getCurrentList(isTempShelf);
            if (list == null) {
                return null;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).isCloud) {
                    BookInfo2 item = list.get(i);
                    if (item.isTypeTwo()) {
                        if (item.books != null && item.books.size() == 1) {
                            return item.books.get(0);
                        }
                        return null;
                    }
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    //书架上更新某本书
    public synchronized void updateBookItem(BookItem item) {
        if (shelfItems == null) {
            return;
        }
        for (BookInfo2 b : shelfItems) {
            if (b.isTypeTwo()) {
                if (b.books != null) {
                    for (BookInfo2 book : b.books) {
                        if (applyBookItem(book, item)) {
                            if (book.isTop) {
                                b.isTop = true;
                            }
                            return;
                        }
                    }
                }
            } else if (applyBookItem(b, item)) {
                return;
            }
        }
    }

    @VersionCode(10700)
    private boolean applyBookItem(BookInfo2 book, BookItem item) {
        if (book != null && !book.isTypeTwo() && item != null && book.bookId == item.mBookID) {
            book.uuid = item.mFile;
            book.path = item.mCoverPath;
            book.level = item.mNewChapCount;
            book.isTop = book.level > 0;
            if (book.progress != null && book.progress.status != item.mDownStatus) {
                book.progress.status = item.mDownStatus;
            }
            return true;
        }
        return false;
    }

    @VersionCode(10700)
    public void expandGroup(int groupId) {
        // Group ids of 1 or less are ignored. When no group has this codeKey, the group that is
        // already open stays open.
        if (shelfItems == null || groupId <= 1) {
            return;
        }
        for (BookInfo2 bookInfo : shelfItems) {
            if (bookInfo.isTypeTwo() && bookInfo.codeKey == groupId) {
                // Holds a snapshot of the children, so later changes to the group's books are not
                // seen until the group is expanded again.
                expandedItems = new CopyOnWriteArrayList<BookInfo2>();
                if (bookInfo.books != null) {
                    expandedItems.addAll(bookInfo.books);
                }
                break;
            }
        }
    }

    @VersionCode(10700)
    public void collapseGroup() {
        this.expandedItems = null;
    }

    @VersionCode(10700)
    public CopyOnWriteArrayList<BookInfo2> getGroups() {
        CopyOnWriteArrayList<BookInfo2> copy = new CopyOnWriteArrayList<BookInfo2>();
        if (shelfItems != null) {
            for (BookInfo2 bookInfo : shelfItems) {
                if (bookInfo.isTypeTwo()) {
                    copy.add(bookInfo);
                }
            }
        }
        return copy;
    }


    @VersionCode(10700)
    public CopyOnWriteArrayList<BookInfo2> getExpandedItems() {
        CopyOnWriteArrayList<BookInfo2> copy = new CopyOnWriteArrayList<BookInfo2>();
        if (expandedItems != null) {
            copy.addAll(expandedItems);
        }
        return copy;
    }

    @VersionCode(10700)
    public CopyOnWriteArrayList<BookInfo2> getCurrentList(boolean isTempShelf) {
        // The open group takes precedence over the filtered list, and the filtered list over the
        // full shelf, which may still be null.
        if (isTempShelf) {
            return expandedItems;
        } else if (isShowingFiltered()) {
            return visibleItems;
        } else {
            return shelfItems;
        }
    }

    @VersionCode(10700)
    private int findMaxGroupId() {
        // Starts at 1, so the result is at least 1 even with no groups.
        int id = 1;
        if (shelfItems != null) {
            for (BookInfo2 bookInfo : shelfItems) {
                if (bookInfo.isTypeTwo() && bookInfo.codeKey > id) {
                    id = bookInfo.codeKey;
                }
            }
        }
        return id;
    }

    @VersionCode(10700)
    public int getMaxGroupId() {
        return maxGroupId;
    }

    private void applyWatchedIds() {
        // Reads the shared static id list from ShelfBookIds; each id marks at most one entry.
        for (int i = 0; i < ShelfBookIds.bookIds.size(); i++) {
            int bookId = ShelfBookIds.bookIds.get(i);
            markBookIdSelected(bookId);
        }
    }

    /**
     * Sets isChecked, not the selection flag isCloud, on the first matching book and, for a child,
     * on its group as well. Nothing is unset here, which is why removing an id invalidates the
     * shelf.
     */
    public void markBookIdSelected(int bookId) {
        if (shelfItems == null) {
            return;
        }
        for (BookInfo2 b : shelfItems) {
            if (b.isTypeTwo()) {
                if (b.books != null) {
                    for (BookInfo2 book : b.books) {
                        if (bookId == book.bookId) {
                            b.isChecked = true;// 打开共读
                            book.isChecked = true;
                            return;
                        }
                    }
                }
            } else {
                if (bookId == b.bookId) {
                    b.isChecked = true;// 打开共读
                    return;
                }
            }
        }
    }

    /**
     * Compares uuid with getUuid of every top-level book and every group child. A group with a
     * null books list is compared as an entry itself.
     */
    public boolean hasBookNamed(String uuid) {
        if (StringUtil.isEmpty(uuid) || shelfItems == null) {
            return false;
        }
        for (BookInfo2 b : shelfItems) {
            if (b.isTypeTwo() && b.books != null) {
                for (BookInfo2 book : b.books) {
                    if (uuid.equals(book.getUuid())) {
                        return true;
                    }
                }
            } else if (uuid.equals(b.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first group with this bookName and pairs its codeKey with the smallest maxSize
     * among its children. Example: children with maxSize 5, 2 and 9 give 2; an empty group gives
     * 1000000.
     */
    public Pair<Integer, Integer> getGroupAndPosition(String bookName) {
        if (StringUtil.isEmpty(bookName) || shelfItems == null) {
            return null;
        }
        for( BookInfo2 b : shelfItems ) {
            if( b.isTypeTwo() && TextUtils.equals(bookName, b.bookName)) {
                long position = 1000000;
                if( b.books != null && b.books.size() > 0) {
                    for(BookInfo2 book : b.books) {
                        if( book.maxSize < position) {
                            position = book.maxSize;
                        }
                    }
                }
                return  new Pair(b.codeKey, (int)position);
            }
        }
        return null;
    }
}
