/*
 * Opens a locally stored book from an incoming intent whose scheme is in the supported list and
 * whose URI has authority bookshelf and path openbook. The bookid query value is looked up in the
 * local book database. The book then opens either in the text reader or, for two book types, in a
 * plugin page, and the return value tells whether a book was opened.
 */
package app.startup2;

import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

public class OpenBookSchemeHandler {

    private static final UriMatcher uriMatcher;
    private static final String HOST_BOOKSHELF = "bookshelf";
    private static final String PATH_OPEN_BOOK = "openbook";
    private static final int MATCH_OPEN_BOOK = 1;
    private static final String PARAM_BOOK_ID = "bookid";

    private static final String[] SUPPORTED_SCHEMES = {"zyireaderpro"};

    static {
        // With NO_MATCH as the default, any URI other than the registered one makes match return
        // -1.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(HOST_BOOKSHELF, PATH_OPEN_BOOK, MATCH_OPEN_BOOK);
    }

    public static boolean handleOpenBookIntent(Intent intent) {
        if (intent == null || !isSupportedScheme(intent.getScheme())) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        int match = uriMatcher.match(uri);
        if (match == MATCH_OPEN_BOOK) {
            return openBookFromUri(uri);
        }
        return false;
    }

    private static boolean openBookFromUri(Uri uri) {
        try {
            String bookId = uri.getQueryParameter(PARAM_BOOK_ID);
            // A missing or non-numeric bookid throws here, and the catch turns it into false. Any
            // failure while starting the screen is handled the same way.
            int id = Integer.parseInt(bookId);
            BookItem bookItem = DBAdapter.getInstance().queryBookID(id);
            if (bookItem != null) {
                // Types 26 and 27 go to the plugin page with the book type and id in a Bundle.
                // Every other type opens the text reader with the stored file path and book id,
                // with no transition animation.
                if(bookItem.mType != 26 && bookItem.mType != 27){
                    Intent bv = new Intent(APP.getCurrActivity(), Activity_BookBrowser_TXT.class);
                    bv.putExtra(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, bookItem.mFile);
                    bv.putExtra(Activity_BookBrowser_TXT.EXTRA_BOOK_ID, bookItem.mBookID);
                    APP.getCurrActivity().startActivity(bv);
                    Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
                }else{
                    Bundle info = new Bundle();
                    info.putInt("reqType", bookItem.mType);
                    info.putInt("albumId", id);
                    info.putInt("plugin_version", 0);
                    String clubPlayerUrl = PluginRouter.buildPluginUrl("pluginweb_pub_bookstore") + "/" + "ClubPlayerFragment";
                    PluginRouter.openUrl(APP.getCurrActivity(), clubPlayerUrl, info);
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Matches exactly and case-sensitively against the list, and rejects null or empty schemes.
     */
    public static boolean isSupportedScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        for (int i = 0; i < SUPPORTED_SCHEMES.length; i++) {
            if (SUPPORTED_SCHEMES[i].equals(scheme)) {
                return true;
            }
        }
        return false;
    }
}
