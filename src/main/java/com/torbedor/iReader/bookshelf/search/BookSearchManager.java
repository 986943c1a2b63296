/*
 * Keeps a single shared search state for the bookshelf. runSearch queries the book table for
 * non-hidden books whose name, pinyin or ext_txt3 column matches a keyword, turns the rows into
 * BookInfo2 objects through SearchResultBuilder, and stores them in results. Later calls read that
 * same list: sortResults returns a copy ordered by SearchResultComparator, removeResultByPath
 * drops one entry, and clearResults sets it to null until the next search. The two fill methods
 * are separate passes that write missing pinyin into the database and record that they finished as
 * bits in a preference value stored under BookSHUtil.UPDATE_RESULT_KEY.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Collections;

import app.bookshelf.model.BookInfo2;

/**
 * 书架模块  获得图书搜索结果的处理
 */
public final class BookSearchManager {
    //查询书籍的游标
    private Cursor cursor;
    //存取查找出来的结果的集合
    private SearchResultBuilder searchResultBuilder;
    /**
     * Replaced by a new list on each runSearch and set to null by clearResults; getResults hands
     * out this same object, not a copy.
     */
    private ArrayList<BookInfo2> results;
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance made
     * here.
     */
    private static BookSearchManager instance = null;

    private BookSearchManager() {
    }

    /**
     * Every call takes the class lock before the null check, so two threads racing on the first
     * call still get one instance.
     */
    public static BookSearchManager getInstance() {
        synchronized (BookSearchManager.class) {
            if (instance == null) {
                instance = new BookSearchManager();
            }
        }
        return instance;
    }

    /**
     * 开始搜索
     *
     * @param keyword
     */
    public void search(String keyword) {
        runSearch(keyword);
    }

    /**
     * 执行查询
     */
    public void runSearch(String keyword) {
        // Clearing empties the list object a caller may already hold from getResults, before that
        // list is replaced below.
        if (results != null) {
            results.clear();
        }
        if (results == null) {
            results = new ArrayList<BookInfo2>();
        }
        //书籍名称、拼音或拼音首字母包含关键字的所有书
        String typeFilter = "type <>26 and type <> 27";
        // SQL AND binds tighter than OR, so the grouped clause reads as three alternatives, each
        // with the type filter: a name match, a pinyin match, or an ext_txt3 match together with a
        // pinyin match on the first character.
        String filterCategory = typeFilter + "  and ";
        String cateWhereBookName = "pinyin like  ? and " + typeFilter + " or ";
        String ext3Clause = "( ext_txt3 like  ?  and pinyin like ?  and " + typeFilter + " )";
        // The keys are bound in order to name, pinyin, ext_txt3 and the second pinyin placeholder;
        // for keyword "ab" they are "%ab%", "%ab%", "%ab%" and "%a%". keyword must be non-null and
        // non-empty, since charAt(0) throws on an empty string.
        String[] keys = new String[]
                {
                        "%" + keyword.toString() + "%"//原名
                        , "%" + keyword.toString() + "%"//拼音
                        , "%" + keyword.toString() + "%"//首字母查询
                        , "%" + keyword.toString().charAt(0) + "%"};//首字母查询(减少结果集)
        // The shelfhide filter is applied to all branches, which are grouped in parentheses. The
        // pinyin and ext_txt3 branches each repeat only the type filter.
        String selectionClause = "shelfhide" + " <>1  and (" + filterCategory + "name like ? or " + cateWhereBookName + ext3Clause + ")";
        cursor = DBAdapter.getInstance().queryBooks(selectionClause, null, keys);
        //将数据集合封装放入结果集
        searchResultBuilder = new SearchResultBuilder(cursor);
        // The cursor is closed right after this, so all row data must be copied into BookInfo2
        // objects here; buildResults leaves out rows with type 13 or a blank name.
        results = (ArrayList<BookInfo2>) searchResultBuilder.buildResults(searchResultBuilder.getRowCount());
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 从数据库查询所有未隐藏的书籍，并为缺少拼音的书籍补全拼音
     */
    public synchronized void fillMissingPinyin(boolean openNightMode) {

        // Only rows whose shelfhide is not 1 are visited.
        Cursor cursor = DBAdapter.getInstance().queryBooks("shelfhide<>" + 1, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int ext3Index = -1;//对应的服务器拼音的值
                int idIndex = -1;
                while (cursor.moveToNext()) {
                    // Column indexes are looked up once, on the first row that needs them, and
                    // reused for the rest of the cursor.
                    if (ext3Index == -1) {
                        ext3Index = cursor.getColumnIndex("ext_txt3");
                    }
                    //有值的item则跳过
                    if (!TextUtils.isEmpty(cursor.getString(ext3Index))) {
                        // A non-empty ext_txt3 counts as already filled, so no book lookup is made
                        // for that row.
                        continue;
                    }

                    if (idIndex == -1) {
                        idIndex = cursor.getColumnIndex("_id");
                    }
                    int id = cursor.getInt(idIndex);
                    // Loads the full book by _id; updateBookQuanPin runs only when its mPinYinAll
                    // is empty.
                    BookItem item = DBAdapter.getInstance().queryBook(id);
                    if (TextUtils.isEmpty(item.mPinYinAll)) {
                        DBAdapter.getInstance().updateBookQuanPin(item);
                    }
                }
            }
            // Bit 16 is OR-ed in only when openNightMode is true and no exception was thrown
            // earlier; an empty or null cursor still sets it. A stored 1 becomes 17.
            if (openNightMode) {
                int update_result = SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_KEY, 0);
                update_result |= 16;
                SPHelperTemp.getInstance().setInt(BookSHUtil.UPDATE_RESULT_KEY, update_result);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * 从数据库查询所有的folder类型的item数据，并填补FolderName对应的FolderNamePinyin
     */
    public synchronized void fillFolderPinyin() {
        // Folder rows whose item_ext_txt1 is empty get the pinyin of their shelfItemClass value
        // written back for that folder name; an empty pinyin result writes nothing.
        Cursor cursor = DBAdapter.getInstance().queryAllShelfFolder();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int ext1Index = -1;
                int shelfItemClassIndex = -1;
                while (cursor.moveToNext()) {
                    if (ext1Index == -1) {
                        ext1Index = cursor.getColumnIndex("item_ext_txt1");
                    }
                    if (!TextUtils.isEmpty(cursor.getString(ext1Index))) {
                        continue;
                    }
                    // 更新文件夹的拼音存储
                    if (shelfItemClassIndex == -1) {
                        shelfItemClassIndex = cursor.getColumnIndex("shelfItemClass");
                    }
                    String folderName = cursor.getString(shelfItemClassIndex);
                    String quanPinName = SearchLocalBookUtil.getPinYin(folderName);
                    if (!TextUtils.isEmpty(quanPinName)) {
                        DBAdapter.getInstance().updateShelfItemFolderQuanPin(folderName, quanPinName);
                    }
                }
            }
            // Bit 1 is set after the pass no matter how many rows were updated, unless an
            // exception skipped this step; a stored 16 becomes 17.
            int update_result = SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_KEY, 0);
            update_result |= 1;
            SPHelperTemp.getInstance().setInt(BookSHUtil.UPDATE_RESULT_KEY, update_result);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }


    /**
     * 获得结果集适配器
     */
    public synchronized SearchResultBuilder getSearchResultBuilder() {
        return searchResultBuilder;
    }

    /**
     * 获得结果
     */
    public synchronized ArrayList<BookInfo2> getResults() {
        return results;
    }

    /**
     * 对结果按照Keyword的位置进行排序
     *
     * @param keyword
     */
    public synchronized ArrayList<BookInfo2> sortResults(String keyword) {
        // Sorting a shallow copy leaves results in query order. results must be non-null, so a
        // runSearch is needed after any clearResults.
        ArrayList<BookInfo2> resultClone = (ArrayList<BookInfo2>) results.clone();
        Collections.sort(resultClone, new SearchResultComparator(this, keyword));
        return resultClone;
    }

    /**
     * 删除结果
     *
     * @param path
     */
    public synchronized void removeResultByPath(String path) {
        // A null list counts as empty, so the call does nothing before the first search.
        int size = results == null ? 0 : results.size();
        for (int i = 0; i < size; ++i) {
            // Matches on uuid, which the builder fills from the cursor, and removes only the first
            // match; each uuid compared must be non-null.
            if (results.get(i).uuid.equals(path)) {
                results.remove(i);
                return;
            }
        }
    }

    /**
     * 清空结果
     */
    public synchronized void clearResults() {
        // The next runSearch builds a fresh list; until then getResults returns null and
        // sortResults throws.
        results = null;
    }
}
