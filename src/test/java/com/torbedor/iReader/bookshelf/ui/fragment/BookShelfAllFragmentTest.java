package com.torbedor.iReader.bookshelf.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import app.startup2.TabConfig;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.search.LocalSearchBookInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.view.widget.CommonDefaultPage;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * The shelf of the main tabs that the start reaches: ActivityBookShelf's shelf tab builds
 * BookShelfAllFragment, which inflates bookshelf_all and looks its views up by id; each is there,
 * of the type the code casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfAllFragmentTest {

    @Test
    public void theShelfLayoutHasTheViewsTheFragmentLooksUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the tabs are built 1 s after start

        activity.showTab(TabConfig.TAB_SHELF);
        shadowOf(Looper.getMainLooper()).idle();
        View shelf = activity.getWindow().getDecorView();
        assertTrue(shelf.findViewById(R.id.bookshelf_all_titlebar) instanceof RelativeLayout);
        assertNotNull(shelf.findViewById(R.id.bookshelf_all_titlebar_shadow));
        assertTrue(shelf.findViewById(R.id.bookshelf_all_scrollcontainer) instanceof EinkScrollContainer);
        assertTrue(shelf.findViewById(R.id.bookshelf_all_recyclerview) instanceof RecyclerView);
        assertTrue(shelf.findViewById(R.id.bookshelf_all_blank_normal) instanceof CommonDefaultPage);
        assertTrue(shelf.findViewById(R.id.bookshelf_all_blank_search) instanceof CommonDefaultPage);
        assertTrue("the shelf is on screen", shelf.findViewById(R.id.bookshelf_all_titlebar).isShown());
    }

    @Test
    public void aBookHiddenFromTheShelfIsNotFoundBySearch() {
        shelfBook("/sdcard/books/Walden.txt", "Walden", false);
        shelfBook("/sdcard/books/Walden Two.txt", "Walden Two", true);
        LocalSearchBookInfo[] found = PluginRely.searchLocalBook("walden");
        assertEquals(1, found.length);
        assertEquals("Walden", found[0].mBookName);
    }

    private static void shelfBook(String path, String name, boolean hidden) {
        BookItem book = new BookItem(path);
        book.mName = name;
        book.mPinYin = name.toLowerCase();
        book.mType = 1;
        book.mShelfHide = hidden;
        DBAdapter.getInstance().insertBook(book);
    }
}
