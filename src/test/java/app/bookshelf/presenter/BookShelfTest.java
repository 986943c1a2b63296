package app.bookshelf.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torbedor.iReader.read.ui.ReaderTestBook.findText;
import static com.torbedor.iReader.read.ui.ReaderTestBook.idle;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfItemMigrator;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfItemView;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The shelf tab lists the books of the database; a selected book moves into a folder or is deleted. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    private ActivityController<ActivityBookShelf> controller;
    private ActivityBookShelf activity;

    @Before
    public void setUp() {
        // a fresh process: the app's statics outlive a test, and once the shelf has started an
        // activity becomes current only if the (here empty) task list shows it on top
        ActivityBookShelf.isShelfStarted = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityChecker.confirmPrivacy(true);
        // the database outlives a test: each starts with an empty shelf
        ShelfItemMigrator.ensureShelfItems(false);
        DBAdapter.getInstance().clearBookShelfTable(false);
    }

    /** The shelf closes as Android closes it. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theShelfListsTheBooksOfTheDatabase() throws Exception {
        addBook("Walden");
        addBook("Emma");
        View root = startShelf();

        assertNotNull(item(root, "Walden"));
        assertNotNull(item(root, "Emma"));
        assertEquals(View.GONE, root.findViewById(R.id.bookshelf_all_blank_normal).getVisibility());
    }

    @Test
    public void aSelectedBookMovesIntoANewFolderWhichOpensOnATap() throws Exception {
        addBook("Walden");
        View root = startShelf();
        select(root, "Walden");
        clickText(root, activity.getString(R.string.bookshelf_bottom_move));
        // no folder yet: the move asks for the new folder's name
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && (dialog == null || dialog.findViewById(R.id.folder_name_dialog_edit) == null); i++) {
            idle(1);
            Thread.sleep(50);
            dialog = ShadowDialog.getLatestDialog();
        }
        ((EditText) dialog.findViewById(R.id.folder_name_dialog_edit)).setText("Classics");
        dialog.findViewById(R.id.folder_name_dialog_btn_save).performClick();
        for (int i = 0; i < 100 && (item(root, "Classics") == null || item(root, "Walden") != null); i++) {
            idle(1);
            Thread.sleep(50);
        }

        assertNotNull(item(root, "Classics"));
        assertNull("the book left the shelf's top level", item(root, "Walden"));
        // done with editing, then a tap on the folder
        Thread.sleep(Util.INTERVAL);
        root.findViewById(R.id.bookshelf_all_menu_right).performClick();
        idle(2);
        Thread.sleep(Util.INTERVAL);
        item(root, "Classics").performClick();
        idle(5);
        assertNotNull("the folder shows the book", item(activity.getWindow().getDecorView(), "Walden"));
    }

    @Test
    public void aMoveIntoAFolderADeleteInItAndItsRenameShowAtOnce() throws Exception {
        addBook("Walden");
        addBook("Emma");
        addBook("Ulysses");
        addBook("Dracula");
        View root = startShelf();
        select(root, "Walden");
        item(root, "Emma").performClick();
        Thread.sleep(Util.INTERVAL);
        item(root, "Ulysses").performClick();
        clickText(root, activity.getString(R.string.bookshelf_bottom_move));
        nameFolder("Classics");
        waitFor(() -> item(root, "Classics") != null);
        Thread.sleep(Util.INTERVAL);
        root.findViewById(R.id.bookshelf_all_menu_right).performClick();
        idle(2);
        // the move-to screen lists the folder; a tap on it moves the book there
        select(root, "Dracula");
        clickText(root, activity.getString(R.string.bookshelf_bottom_move));
        idle(5);
        Thread.sleep(Util.INTERVAL);
        item(root.findViewById(R.id.bookshelf_moveto_recyclerview), "Classics").coverView.performClick();
        waitFor(() -> item(root, "Dracula") == null);
        assertNull("the book left the shelf's top level at once", item(root, "Dracula"));

        // in the folder: one of its four books deleted
        Thread.sleep(Util.INTERVAL);
        root.findViewById(R.id.bookshelf_all_menu_right).performClick();
        idle(2);
        Thread.sleep(Util.INTERVAL);
        item(root, "Classics").performClick();
        waitFor(() -> activity.getCoverFragmentManager().getFragmentCount() > 1);
        idle(5);
        select(root, "Walden");
        clickText(root, activity.getString(R.string.bookshelf_all_bottom_del));
        idle(2);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getResources().getStringArray(R.array.alert_btn_delete)[0]);
        waitFor(() -> item(root, "Walden") == null);
        idle(5);
        assertNotNull("the folder screen stays open with the other books", item(root, "Emma"));
        assertNotNull(item(root, "Dracula"));

        // still in edit mode: a tap selects
        Thread.sleep(Util.INTERVAL);
        item(root, "Emma").performClick();
        clickText(root, activity.getString(R.string.bookshelf_bottom_foldername));
        nameFolder("Novels");
        waitFor(() -> findText(root, "Novels") != null);
        assertNotNull("the folder screen shows the new name", findText(root, "Novels"));
        activity.onBackPressed(); // leaves edit mode
        idle(2);
        activity.onBackPressed();
        waitFor(() -> item(root, "Novels") != null);
        assertNotNull("the shelf shows the folder under its new name", item(root, "Novels"));
    }

    private void nameFolder(String name) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.folder_name_dialog_edit) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_name_dialog_edit)).setText(name);
        dialog.findViewById(R.id.folder_name_dialog_btn_save).performClick();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(1);
            Thread.sleep(50);
        }
    }

    @Test
    public void deletingTheSelectedBookAsksThenRemovesOnlyIt() throws Exception {
        addBook("Walden");
        addBook("Emma");
        View root = startShelf();
        select(root, "Walden");
        clickText(root, activity.getString(R.string.bookshelf_all_bottom_del));
        idle(2);
        assertNotNull("asked first", DBAdapter.getInstance().queryBook(path("Walden")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getResources().getStringArray(R.array.alert_btn_delete)[0]);
        for (int i = 0; i < 50 && DBAdapter.getInstance().queryBook(path("Walden")) != null; i++) {
            idle(1);
            Thread.sleep(50);
        }
        idle(5);

        assertNull(DBAdapter.getInstance().queryBook(path("Walden")));
        assertNull(item(root, "Walden"));
        assertNotNull(DBAdapter.getInstance().queryBook(path("Emma")));
        assertNotNull(item(root, "Emma"));
    }

    @Test
    public void inEditModeATapOnAnotherBookSelectsItAndDeletesNothing() throws Exception {
        addBook("Walden");
        addBook("Emma");
        View root = startShelf();
        select(root, "Walden");
        Thread.sleep(Util.INTERVAL);
        item(root, "Emma").performClick();
        idle(10);
        assertTrue("the tap selects", item(root, "Emma").bookItem.isCloud);
        assertNotNull(DBAdapter.getInstance().queryBook(path("Walden")));
        assertNotNull(DBAdapter.getInstance().queryBook(path("Emma")));
        assertNotNull(item(root, "Walden"));
        assertNotNull(item(root, "Emma"));
    }

    private static String path(String name) {
        return PATH.getBookDir() + name + ".txt";
    }

    /** A book as a download leaves it: its row in the database, on the shelf. */
    private static void addBook(String name) {
        new File(PATH.getBookDir()).mkdirs();
        BookItem book = new BookItem(path(name));
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
    }

    private View startShelf() throws InterruptedException {
        controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        activity = controller.get();
        idle(20);
        activity.showTab(0);
        idle(3);
        return activity.getWindow().getDecorView();
    }

    /** A long press on the book: edit mode, with the book selected. */
    private void select(View root, String name) throws InterruptedException {
        Thread.sleep(Util.INTERVAL);
        assertTrue(item(root, name).performLongClick());
        idle(2);
    }

    private static BookShelfItemView item(View view, String name) {
        if (view instanceof BookShelfItemView && view.isShown() && ((BookShelfItemView) view).bookItem != null
                && name.equals(((BookShelfItemView) view).bookItem.bookName)) {
            return (BookShelfItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BookShelfItemView found = item(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap at a person's pace (the app drops taps within Util.INTERVAL of the last). */
    private static void clickText(View root, String text) throws InterruptedException {
        Thread.sleep(Util.INTERVAL);
        View view = findText(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
