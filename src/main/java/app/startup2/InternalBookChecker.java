package app.startup2;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;

/**
 * Puts the books that ship with the app (assets/books/) on the shelf once, and copies back the
 * file of such a shelf book when it has gone missing. The checks only collect the work; start does
 * it off the main thread.
 */
public final class InternalBookChecker {

    private static final String ASSET_DIR = "books";
    private static final String SP_DONE = "internal_book_shelved_";

    private static final InternalBookChecker sInstance = new InternalBookChecker();

    private final ArrayList<String> mBooks = new ArrayList<>();
    private final ArrayList<String> mToCopy = new ArrayList<>();
    private final ArrayList<String> mToShelve = new ArrayList<>();

    private InternalBookChecker() {
    }

    public static InternalBookChecker getInstance() {
        return sInstance;
    }

    /** Lists the books that ship with the app. */
    public synchronized void prepare() {
        mBooks.clear();
        mToCopy.clear();
        mToShelve.clear();
        try {
            String[] names = APP.getAppContext().getAssets().list(ASSET_DIR);
            if (names != null) {
                for (String name : names) {
                    mBooks.add(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Books never put on the shelf yet. */
    public synchronized void checkBooks() {
        for (String name : mBooks) {
            if (!SPHelperTemp.getInstance().getBoolean(SP_DONE + name, false)) {
                mToShelve.add(name);
                if (!FILE.isExist(PATH.getBookDir() + name)) {
                    mToCopy.add(name);
                }
            }
        }
    }

    /** Shelf books of this kind whose file is gone. */
    public synchronized void checkFiles() {
        for (String name : mBooks) {
            String path = PATH.getBookDir() + name;
            if (!mToCopy.contains(name) && !FILE.isExist(path) && DBAdapter.getInstance().queryBook(path) != null) {
                mToCopy.add(name);
            }
        }
    }

    public void start() {
        final ArrayList<String> copy;
        final ArrayList<String> shelve;
        synchronized (this) {
            copy = new ArrayList<>(mToCopy);
            shelve = new ArrayList<>(mToShelve);
            mToCopy.clear();
            mToShelve.clear();
        }
        if (copy.isEmpty() && shelve.isEmpty()) {
            return;
        }
        new Thread("internal-books") {
            @Override
            public void run() {
                for (String name : copy) {
                    FILE.copyAssets(ASSET_DIR + "/" + name, PATH.getBookDir() + name);
                }
                for (String name : shelve) {
                    if (shelve(name)) {
                        SPHelperTemp.getInstance().setBoolean(SP_DONE + name, true);
                    }
                }
            }
        }.start();
    }

    /** Puts each book that ships with the app and whose file is there on the shelf, if it is not. */
    public synchronized void checkInternalBooks() {
        if (mBooks.isEmpty()) {
            prepare();
        }
        for (String name : mBooks) {
            shelve(name);
        }
    }

    private static boolean shelve(String name) {
        String path = PATH.getBookDir() + name;
        if (!FILE.isExist(path)) {
            return false;
        }
        if (DBAdapter.getInstance().queryBook(path) == null) {
            DBAdapter.getInstance().insertBook(new BookItem(path));
        }
        return true;
    }
}
