package localbook.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.torbedor.iReader.read.ui.ReaderTestBook.findText;
import static com.torbedor.iReader.read.ui.ReaderTestBook.idle;

import android.os.Environment;
import android.view.View;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfItemMigrator;
import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.vellelor.iReaderFree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.bookshelf.model.BookInfo2;
import app.cloudsync.BookShelf;
import task.BackgroundTaskManager;

/** Local books: a TXT/EPUB copied into the local book folder is imported onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class LocalBookImporterTest {
    private File dir;

    @Before
    public void setUp() {
        // a fresh process: the app's statics outlive a test, and once the shelf has started an
        // activity becomes current only if the (here empty) task list shows it on top
        ActivityBookShelf.isShelfStarted = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(PATH.getLocalBookDir());
        // the app's paths are kept in statics across tests; each test starts with an empty folder
        delete(dir);
        dir.mkdirs();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Test
    public void theShelfsRefreshMenuImportsABookFromTheLocalFolder() throws Exception {
        write(new File(dir, "Moby Dick.txt"));
        ActivityChecker.confirmPrivacy(true);
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ActivityBookShelf activity = controller.get();
        idle(20);
        activity.showTab(0);
        idle(2);
        View root = activity.getWindow().getDecorView();
        root.findViewById(R.id.bookshelf_all_menu_more).performClick();
        idle(2);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.localbook_bookshelf_menu_refresh));
        idle(2);
        // the scan runs off the main thread behind a progress dialog, then tells its counts
        String told = "成功导入书籍：1本";
        for (int i = 0; i < 300 && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), told) == null; i++) {
            idle(1);
            Thread.sleep(50);
        }
        idle(2);

        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), told));
        assertNotNull("the shelf shows the imported book", findText(root, "Moby Dick"));
        assertEquals(View.GONE, root.findViewById(R.id.bookshelf_all_blank_normal).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRescanFindsTheBookOnTheShelfAndCountsOtherFilesAsUnsupported() throws Exception {
        ShelfItemMigrator.ensureShelfItems(false);
        BackgroundTaskManager.getInstance().start();
        write(new File(dir, "Emma.epub"));
        assertEquals("[0, 1, 0, 0, 0]", scan());
        // what the shelf does on the scan's message 920027
        BookShelf.getInstance().ensureLoaded();

        write(new File(dir, "notes.pdf"));
        write(new File(dir, "Persuasion.TXT"));
        // exist, success, not supported (matched by the lower-case ending only), error, ignored
        assertEquals("[1, 0, 2, 0, 0]", scan());
        BookShelf.getInstance().ensureLoaded();
        assertEquals(1, named("Emma").size());
    }

    @Test
    public void aSubfolderBecomesAShelfFolderAndDeeperFilesAreIgnored() throws Exception {
        ShelfItemMigrator.ensureShelfItems(false);
        BackgroundTaskManager.getInstance().start();
        File sub = new File(dir, "Austen");
        new File(sub, "deeper").mkdirs();
        write(new File(sub, "Emma.txt"));
        write(new File(sub, "Persuasion.txt"));
        write(new File(sub, "deeper/Sanditon.txt"));

        assertEquals("[0, 2, 0, 0, 1]", scan());
        BookShelf.getInstance().ensureLoaded();
        List<BookInfo2> folders = named(LocalBookImporter.buildFolderName("Austen"));
        assertEquals(1, folders.size());
        BookInfo2 folder = folders.get(0);
        assertTrue(folder.isTypeTwo());
        assertEquals(2, folder.books.size());
    }

    /** The shelf's items of that name (the database is kept across tests). */
    private static List<BookInfo2> named(String name) {
        List<BookInfo2> items = new ArrayList<>();
        for (int i = 0; i < BookShelf.getInstance().getItemCount(false); i++) {
            if (name.equals(BookShelf.getInstance().getItemAt(false, i).bookName)) {
                items.add(BookShelf.getInstance().getItemAt(false, i));
            }
        }
        return items;
    }

    /** Runs a scan the way the shelf does and answers its counts. */
    private static String scan() throws InterruptedException {
        final String[] result = {"none"};
        final CountDownLatch done = new CountDownLatch(1);
        LocalBookImporter.scan(new LocalBookImporter.ScanListener() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanFinish(int exist, int success, int notSupport, int error, int ignore) {
                result[0] = "[" + exist + ", " + success + ", " + notSupport + ", " + error + ", " + ignore + "]";
                done.countDown();
            }

            @Override
            public void onScanError(String error) {
                result[0] = "error " + error;
                done.countDown();
            }

            @Override
            public void onScanCancel() {
                result[0] = "cancel";
                done.countDown();
            }
        }, false);
        done.await(30, TimeUnit.SECONDS);
        return result[0];
    }

    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Chapter 1\nIt is a truth universally acknowledged.\n".getBytes("UTF-8"));
        }
    }

    private static void clickText(View root, String text) {
        View view = findText(root, text);
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
