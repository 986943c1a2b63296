/*
 * Moves the selected shelf entries into a folder inside one database transaction, and first
 * creates the folder row when no target id is given. It takes the expanded items, or the visible
 * books when none are expanded, and works out shelf and in-folder orders. Each cloud entry, or
 * each child of a type-two entry, is then written through FolderManager.bindMoveRow with two
 * compiled update statements. FolderManager.cancelled is checked before every entry. After the
 * loop ends or throws, it calls clearFolderNull, hides the progress dialog, invalidates the shelf
 * and broadcasts MSG_BOOKSHELF_MOVETO_SUCCESSS.
 */
package app.cloudsync;

import android.database.sqlite.SQLiteStatement;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;

import app.bookshelf.model.BookInfo2;

import java.util.concurrent.CopyOnWriteArrayList;

final class MoveToFolderTask implements Runnable {
    final String folderName;
    final int targetFolderId;

    MoveToFolderTask(int targetFolderId, String folderName) {
        this.targetFolderId = targetFolderId;
        this.folderName = folderName;
    }

    @Override
    public void run() {
        boolean moved = false;
        DBAdapter.getInstance().beginTransaction();
        try {
            // Expanded items take priority; the visible books are used only when nothing is
            // expanded.
            CopyOnWriteArrayList<BookInfo2> list = BookShelf.getInstance().getExpandedItems();
            if (list.size() == 0) {
                list = BookShelf.getInstance().getVisibleBooks();
            }
            boolean fixedOrder = false;
            int itemType = 1;
            int groupId;
            // A new folder takes getMaxGroupId() as its group id. Its shelfitem row gets id -1,
            // type 2, the order bounds of the moved list, the name, its pinyin and the group id as
            // text. The last five parameters are left unbound, so SQLite stores them as NULL.
            if (this.targetFolderId < 1) {
                // no folder yet: insert a new folder row into the shelf
                groupId = BookShelf.getInstance().getMaxGroupId();
                SQLiteStatement insertStatement = DBAdapter.getInstance().compileStatement(String.format("insert into %s values (?,?,?,?,?,?,?,?,?,?,?,?);", "shelfitem"));
                int[] bounds = FolderManager.computeOrderBounds(list);
                insertStatement.bindLong(1, -1L);
                insertStatement.bindLong(2, 2L);
                insertStatement.bindLong(3, bounds[0]);
                insertStatement.bindLong(4, bounds[1]);
                insertStatement.bindString(5, this.folderName);
                insertStatement.bindString(6, SearchLocalBookUtil.getPinYin(this.folderName));
                insertStatement.bindString(7, String.valueOf(groupId));
                insertStatement.executeInsert();
            } else {
                groupId = this.targetFolderId;
            }
            // Both statements are compiled once and rebound for every moved row by bindMoveRow.
            String format = String.format("update %s set %s=?,%s=? where %s=? ;", "booklist", "class", "ext_int3", "id");
            String format2 = String.format("update %s set %s=?,%s=?,%s=?,%s=?,%s=? where %s=? ;", "shelfitem", "shelfItemType", "shelfItemOrder", "shelfItemOrderInFolder", "shelfItemClass", "item_ext_txt2", "shelfItemId");
            SQLiteStatement compileStatement = DBAdapter.getInstance().compileStatement(format);
            SQLiteStatement compileStatement2 = DBAdapter.getInstance().compileStatement(format2);
            // Only the group-1 branch replaces this start value. Other folders never read it,
            // because their rows take their in-folder order from order.
            int orderInFolder = 1000000;
            int order;
            int step;
            // group 1 keeps one shelf order and steps the in-folder order; any other folder appends after its last item
            if (groupId == 1) {
                int[] bounds = FolderManager.computeOrderBounds(list);
                order = bounds[0];
                orderInFolder = bounds[1];
                // A value of -1 from computeOrderBounds means there is no in-folder order, so rows
                // go below the lowest valid secondary order, 10 apart. Example: a lowest order of
                // 500 with 3 selected gives 500 - 30 - 10 = 460, so rows get 460, 470 and 480.
                if (orderInFolder == -1) {
                    orderInFolder = DBAdapter.getInstance().queryMinValidSecOrder(order) - BookShelf.getInstance().getSelectedCount() * 10 - 10;
                    step = 10;
                } else {
                    // Here rows are 1 apart and start at the larger of the bound and the lowest
                    // valid order minus the selected count minus 1. Example: a bound of 100, a
                    // lowest order of 200 and 3 selected give 196, which is above 100, so rows get
                    // 196, 197 and 198.
                    int minOrder = DBAdapter.getInstance().queryMinValidSecOrder(order, orderInFolder) - BookShelf.getInstance().getSelectedCount() * 1 - 1;
                    if (minOrder > orderInFolder) {
                        orderInFolder = minOrder;
                    }
                    step = 1;
                }
                fixedOrder = true;
            } else {
                // Other folders append to the end: with a last in-folder order of 4, rows get 5, 6
                // and 7, a shelf order of -1 and item type 3.
                order = DBAdapter.getInstance().queryLastOrderInFolder(groupId) + 1;
                step = 1;
                itemType = 3;
            }
            for (BookInfo2 bookInfo2 : list) {
                // A cancel ends the transaction without marking it successful and returns before
                // the steps after the loop.
                if (FolderManager.cancelled) {
                    DBAdapter.getInstance().endTransaction();
                    return;
                }
                // Entries whose isCloud is false are not moved.
                if (!bookInfo2.isCloud) {
                    continue;
                }
                // A type-two entry is not written itself; its child books are moved one by one,
                // each with its own cancel check and order.
                if (bookInfo2.isTypeTwo()) {
                    if (bookInfo2.books != null) {
                        for (BookInfo2 child : bookInfo2.books) {
                            if (FolderManager.cancelled) {
                                DBAdapter.getInstance().endTransaction();
                                return;
                            }
                            long childId = child.timestamp;
                            String name = this.folderName;
                            // With a fixed order, every row shares one shelf order and the
                            // in-folder order grows by step after the write. Otherwise the shelf
                            // order is -1 and the running order is used as the in-folder order,
                            // then incremented.
                            int itemOrder = fixedOrder ? order : -1;
                            int itemOrderInFolder;
                            if (fixedOrder) {
                                itemOrderInFolder = orderInFolder;
                            } else {
                                itemOrderInFolder = order;
                                order++;
                            }
                            FolderManager.bindMoveRow(compileStatement, compileStatement2, childId, groupId, name, itemType, itemOrder, itemOrderInFolder);
                            if (fixedOrder) {
                                orderInFolder += step;
                            }
                        }
                    }
                    continue;
                }
                long itemId = bookInfo2.timestamp;
                String name = this.folderName;
                int itemOrder = fixedOrder ? order : -1;
                int itemOrderInFolder;
                if (fixedOrder) {
                    itemOrderInFolder = orderInFolder;
                } else {
                    itemOrderInFolder = order;
                    order++;
                }
                FolderManager.bindMoveRow(compileStatement, compileStatement2, itemId, groupId, name, itemType, itemOrder, itemOrderInFolder);
                if (fixedOrder) {
                    orderInFolder += step;
                }
            }
            // This is reached only when the loop finishes without a cancel or an exception; an
            // exception skips it, so the transaction ends unmarked.
            DBAdapter.getInstance().setTransactionSuccessful();
            moved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBAdapter.getInstance().endTransaction();
        // Runs after every move, whether it succeeded or not; the success toast only when it succeeded.
        DBAdapter.getInstance().clearFolderNull();
        APP.hideProgressDialog();
        if (moved) {
            APP.showToast(R.string.bookshelf_moveto_success);
        }
        BookShelf.getInstance().invalidate();
        APP.sendEmptyMessage(MSG.MSG_BOOKSHELF_MOVETO_SUCCESSS);
    }
}
