package app.cloudsync;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.model.BookInfo2;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shelf folders: rows of the shelfitem table. Type 1 is a book on the shelf, 2 a folder (its group
 * id in item_ext_txt2, its name in shelfItemClass), 3 a book inside the folder of that group id.
 * Moves run off the main thread behind a cancellable progress dialog.
 */
public final class FolderManager {

    /** set by the progress dialog's cancel; the running move stops and rolls back */
    static volatile boolean cancelled;

    private FolderManager() {
    }

    /** Moves the selected books into the folder; group 1 is the shelf itself. */
    public static void switchFolder(int groupId, String name) {
        startMove(groupId, name);
    }

    /** Creates the folder (folderId below 1) and moves the selected books into it. */
    public static void createFolder(int folderId, String name) {
        startMove(folderId, name);
    }

    public static void renameFolder(int folderId, String name) {
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new ShelfTaskCancelListener());
        new Thread(new UpdateShelfClassTask(folderId, name)).start();
    }

    private static void startMove(int groupId, String name) {
        cancelled = false;
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new MoveCancelListener());
        new Thread(new MoveToFolderTask(groupId, name)).start();
    }

    /** {lowest shelf order, lowest in-folder order or -1 when none is set} of the items. */
    static int[] computeOrderBounds(CopyOnWriteArrayList<BookInfo2> list) {
        int order = Integer.MAX_VALUE;
        int orderInFolder = Integer.MAX_VALUE;
        for (BookInfo2 item : list) {
            order = Math.min(order, item.sortOrder);
            if (item.sortIndex > 0) {
                orderInFolder = Math.min(orderInFolder, item.sortIndex);
            }
        }
        return new int[]{order == Integer.MAX_VALUE ? 0 : order, orderInFolder == Integer.MAX_VALUE ? -1 : orderInFolder};
    }

    /** Writes one moved item: its book row (class, group) and its shelf row. */
    static void bindMoveRow(SQLiteStatement bookStatement, SQLiteStatement shelfStatement, long itemId, int groupId,
                            String name, int itemType, int itemOrder, int itemOrderInFolder) {
        bookStatement.clearBindings();
        bookStatement.bindString(1, name == null ? "" : name);
        bookStatement.bindLong(2, groupId);
        bookStatement.bindLong(3, itemId);
        bookStatement.executeUpdateDelete();
        shelfStatement.clearBindings();
        shelfStatement.bindLong(1, itemType);
        shelfStatement.bindLong(2, itemOrder);
        shelfStatement.bindLong(3, itemOrderInFolder);
        shelfStatement.bindString(4, name == null ? "" : name);
        shelfStatement.bindString(5, String.valueOf(groupId));
        shelfStatement.bindLong(6, itemId);
        shelfStatement.executeUpdateDelete();
    }

    /** The shelf as it is stored: books and folders in shelf order, each folder with its books. */
    static CopyOnWriteArrayList<BookInfo2> loadShelfItems() {
        CopyOnWriteArrayList<BookInfo2> items = new CopyOnWriteArrayList<>();
        HashMap<String, BookInfo2> folders = new HashMap<>();
        CopyOnWriteArrayList<Object[]> inFolders = new CopyOnWriteArrayList<>();
        Cursor cursor = DBAdapter.getInstance().execRawQuery(
                "select * from shelfitem order by shelfItemOrder, shelfItemOrderInFolder");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("shelfItemId"));
                int type = cursor.getInt(cursor.getColumnIndex("shelfItemType"));
                int order = cursor.getInt(cursor.getColumnIndex("shelfItemOrder"));
                int orderInFolder = cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder"));
                String group = cursor.getString(cursor.getColumnIndex("item_ext_txt2"));
                BookInfo2 item;
                if (type == 2) {
                    item = new BookInfo2();
                    item.kind = 2;
                    item.codeKey = parseInt(group);
                    item.lastChapter = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
                    item.bookName = item.lastChapter;
                    item.books = new java.util.ArrayList<>();
                    folders.put(group, item);
                } else {
                    item = DBAdapter.getInstance().queryBookWithHolder(id);
                    if (item == null) {
                        continue;
                    }
                }
                item.timestamp = id;
                item.sortOrder = order;
                item.sortIndex = orderInFolder;
                if (type == 3) {
                    // a book in a folder carries the folder's id, as BookShelf reopens the folder by it
                    item.codeKey = parseInt(group);
                    inFolders.add(new Object[]{group, item});
                } else {
                    items.add(item);
                }
            }
        } finally {
            Util.close(cursor);
        }
        for (Object[] pair : inFolders) {
            BookInfo2 folder = folders.get(pair[0]);
            if (folder != null) {
                folder.books.add((BookInfo2) pair[1]);
            } else {
                items.add((BookInfo2) pair[1]);
            }
        }
        return items;
    }

    /** The stored shelf; the main shelf leaves out temporary books, and folders left empty by it. */
    static CopyOnWriteArrayList<BookInfo2> loadBookList(boolean isTempShelf) {
        CopyOnWriteArrayList<BookInfo2> items = loadShelfItems();
        if (isTempShelf) {
            return items;
        }
        CopyOnWriteArrayList<BookInfo2> shown = new CopyOnWriteArrayList<>();
        for (BookInfo2 item : items) {
            if (item.isTypeTwo() && item.books != null) {
                for (java.util.Iterator<BookInfo2> it = item.books.iterator(); it.hasNext(); ) {
                    if (it.next().isTemporary()) {
                        it.remove();
                    }
                }
                if (!item.books.isEmpty()) {
                    shown.add(item);
                }
            } else if (!item.isTemporary()) {
                shown.add(item);
            }
        }
        return shown;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
