package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Search.SearchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

/** The reader's search window finds the keyword in the open book, a result opens its page, and a search stopped at its limit goes on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchBookTest {

    @Test
    public void searchWindowFindsTheTextInBothChaptersAndOpensAResult() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("search.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);

        // the "search" item of the reader's more-menu (MenuItemClickRunnable)
        reader.menuBarListener.onMenuBar(0, 2, 0, 0);
        ReaderTestBook.idle(2);
        View root = activity.getWindow().getDecorView();
        EditText field = find(root, EditText.class);
        assertNotNull(field);
        field.setText("line 7 of");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ReaderTestBook.idle(3);

        ListView results = find(root, ListView.class);
        assertEquals(2, results.getAdapter().getCount());
        SearchItem second = (SearchItem) results.getAdapter().getItem(1);
        assertTrue(second.mSearchSummary, second.mSearchSummary.contains("Pear line 7 of"));

        results.performItemClick(null, 1, 1);
        ReaderTestBook.idle(3);
        assertEquals(1, reader.layoutCore.getChapIndexCur());
        assertTrue(reader.layoutCore.getPageContent().contains("Pear line 7 of"));
    }

    @Test
    public void aSearchStoppedAtTheSearchersLimitGoesOnWhenTheListIsScrolledOn() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("search.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        reader.menuBarListener.onMenuBar(0, 2, 0, 0);
        ReaderTestBook.idle(2);
        View root = activity.getWindow().getDecorView();
        EditText field = find(root, EditText.class);
        field.setText("line"); // 300 matches, more than the searcher's limit (50 to 98)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ReaderTestBook.idle(3);
        ListView results = find(root, ListView.class);
        int first = results.getAdapter().getCount();
        assertTrue(String.valueOf(first), first >= 50 && first < 100);

        // the list over-scrolled at its end asks for more
        Method overScrolled = AbsListView.class.getDeclaredMethod("onOverScrolled", int.class, int.class, boolean.class, boolean.class);
        overScrolled.setAccessible(true);
        overScrolled.invoke(results, 0, 1, false, true);
        ReaderTestBook.idle(3);

        int more = results.getAdapter().getCount();
        assertTrue(first + " -> " + more, more > first);
        SearchItem last = (SearchItem) results.getAdapter().getItem(first - 1);
        SearchItem next = (SearchItem) results.getAdapter().getItem(first);
        assertTrue(core.comparePosition(last.mSearchPositionS, next.mSearchPositionS) < 0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
