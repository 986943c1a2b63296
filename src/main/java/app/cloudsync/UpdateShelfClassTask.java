/*
 * Writes a new class name inside one transaction. Every shelfitem row whose item_ext_txt2 equals
 * itemId gets the name, and for those rows of type 3 the booklist row with the same id gets it
 * too. Afterwards the task always hides the progress dialog, invalidates the shelf and sends
 * MSG_BOOKSHELF_FOLDERNAME_EDIT_SUCCESSS with the new name.
 */
package app.cloudsync;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.tools.Util;

final class UpdateShelfClassTask implements Runnable {
    final String className;
    final int itemId;

    UpdateShelfClassTask(int itemId, String className) {
        this.itemId = itemId;
        this.className = className;
    }

    @Override
    public void run() {
        DBAdapter.getInstance().beginTransaction();
        try {
            SQLiteStatement compileStatement = DBAdapter.getInstance().compileStatement(String.format("update %s set %s=? where %s=? ;", "booklist", "class", "id"));
            SQLiteStatement compileStatement2 = DBAdapter.getInstance().compileStatement(String.format("update %s set %s=? where %s=? ;", "shelfitem", "shelfItemClass", "item_ext_txt2"));
            String query = "select * from shelfitem where item_ext_txt2==  " + this.itemId;
            Cursor cursor = DBAdapter.getInstance().execRawQuery(query);
            // A null cursor skips both updates, yet the transaction is still marked successful.
            if (cursor != null) {
                try {
                    // The shelfitem update runs before the cursor rows are read. It changes only
                    // shelfItemClass and leaves item_ext_txt2 alone, so the rows read still match
                    // the query.
                    compileStatement2.clearBindings();
                    compileStatement2.bindString(1, this.className);
                    compileStatement2.bindLong(2, this.itemId);
                    compileStatement2.executeUpdateDelete();
                    int columnIndex = cursor.getColumnIndex("shelfItemId");
                    int columnIndex2 = cursor.getColumnIndex("shelfItemType");
                    while (cursor.moveToNext()) {
                        // type 3 rows are books; update their class in the book list too
                        if (3 == cursor.getInt(columnIndex2)) {
                            int bookId = cursor.getInt(columnIndex);
                            compileStatement.clearBindings();
                            compileStatement.bindString(1, this.className);
                            compileStatement.bindLong(2, bookId);
                            compileStatement.executeUpdateDelete();
                        }
                    }
                } catch (Throwable th) {
                    Util.close(cursor);
                    throw th;
                }
            }
            Util.close(cursor);
            DBAdapter.getInstance().setTransactionSuccessful();
        } catch (Exception e2) {
        }
        // Any Exception is caught without any action. The transaction then ends without being
        // marked successful, while the dialog, shelf refresh and message below still run.
        DBAdapter.getInstance().endTransaction();
        APP.hideProgressDialog();
        BookShelf.getInstance().invalidate();
        APP.sendMessage(MSG.MSG_BOOKSHELF_FOLDERNAME_EDIT_SUCCESSS, this.className);
    }
}
