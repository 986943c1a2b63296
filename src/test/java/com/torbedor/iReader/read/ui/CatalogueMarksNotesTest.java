package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReaderTestBook.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.notes2.MarkNotePanel;
import reader.helper.BookFormatUtils;

/** The reader's menu: the catalogue lists the chapters, a bookmark and a highlight are stored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueMarksNotesTest {

    /** The notes panel keeps its last tab in a static field; each test starts as a new process does. */
    @After
    public void notesPanelOpensOnItsFirstTabAgain() {
        MarkNotePanel.currentTab = MarkNotePanel.defaultTab;
    }

    @Test
    public void catalogueListsTheChaptersAndItsRowOpensOne() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("catalogue.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        ReaderTestBook.openMenu(activity);

        activity.findViewById(R.id.tv_chap).performClick();
        ReaderTestBook.idle(5);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_content);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View second = list.getChildAt(1);
        assertEquals(ReaderTestBook.CHAPTER_2, ((TextView) second.findViewById(R.id.tv_title)).getText().toString());

        second.performClick();
        ReaderTestBook.idle(5);
        assertEquals(1, reader.layoutCore.getChapIndexCur());
        assertTrue(reader.layoutCore.getPageContent().contains("Pear line 0 "));
    }

    @Test
    public void theMenuBookmarkIsStoredAndATapOnItAgainRemovesIt() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("marks.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        ReaderTestBook.openMenu(activity);

        activity.findViewById(R.id.layer_bookmark).performClick();
        ReaderTestBook.idle(2);

        ArrayList<BookMark> marks = reader.book.getBookMarks();
        assertEquals(1, marks.size());
        assertEquals(reader.layoutCore.getPosition(), marks.get(0).mPositon);
        assertEquals(ReaderTestBook.CHAPTER_1, marks.get(0).mChapterName);

        Thread.sleep(Util.INTERVAL + 100); // the menu drops a second tap within Util.INTERVAL
        activity.findViewById(R.id.layer_bookmark).performClick();
        ReaderTestBook.idle(2);
        assertEquals(0, reader.book.getBookMarks().size());
    }

    @Test
    public void aBookmarkInTheNotesPanelOpensItsPage() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("markjump.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        reader.layoutCore.onNextPage(0, 0);
        ReaderTestBook.idle(2);
        String marked = reader.layoutCore.getPosition();
        ReaderTestBook.openMenu(activity);
        activity.findViewById(R.id.layer_bookmark).performClick();
        reader.layoutCore.onPrevPage(0, 0);
        ReaderTestBook.idle(2);

        activity.findViewById(R.id.tv_note).performClick();
        ReaderTestBook.idle(5);
        View row = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reader.book.getBookMarks().get(0).mSummary);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ReaderTestBook.idle(2);

        assertEquals(marked, reader.layoutCore.getPosition());
    }

    @Test
    public void aLongPressSelectsAWordWhoseHighlightIsListedAndDrawnAgainOnReopening() throws Exception {
        File file = ReaderTestBook.write("notes.txt");
        ActivityController<Activity_BookBrowser_TXT> first = ReaderTestBook.open(file);
        Activity_BookBrowser_TXT activity = first.get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        View page = reader.contentRoot;
        Bitmap plain = reader.layoutCore.getFontBitmap();

        ReaderTestBook.touch(activity, page, page.getWidth() / 4, page.getHeight() / 3, 1000);
        String word = reader.getHighLightSummary();
        assertTrue(word, word.matches("[A-Za-z0-9]+") && reader.layoutCore.getPageContent().contains(word));
        View highlight = findText(activity.getWindow().getDecorView(), "Highlight");
        highlight.performClick();
        ReaderTestBook.idle(5);

        List<BookHighLight> stored = DBAdapter.getInstance().queryHighLightsList(BookFormatUtils.resolveStyleValue(
                reader.book.getBookItem().mBookID, reader.book.getBookItem().mID));
        assertEquals(1, stored.size());
        assertEquals(word, stored.get(0).summary);
        assertNotNull(stored.get(0).positionS);
        ReaderTestBook.openMenu(activity);
        activity.findViewById(R.id.tv_note).performClick();
        ReaderTestBook.idle(5);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), word));
        first.pause().stop().destroy();
        ReaderTestBook.idle(5);

        BookBrowserFragment again = ReaderTestBook.reader(ReaderTestBook.open(file).get());
        assertFalse(plain.sameAs(again.layoutCore.getFontBitmap()));
    }

    @Test
    public void aHighlightIsKeptInTheReadersIdeasUntilItIsDeletedInTheNotesPanel() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("unmark.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        View page = reader.contentRoot;
        ReaderTestBook.touch(activity, page, page.getWidth() / 4, page.getHeight() / 3, 1000);
        String word = reader.getHighLightSummary();
        findText(activity.getWindow().getDecorView(), "Highlight").performClick();
        ReaderTestBook.idle(5);
        long id = storedHighLights(reader).get(0).id;
        assertNotNull(reader.ideaManager.findHighLightById(id));

        View row = findText(openNotesTab(activity, "Highlights"), word);
        while (row.findViewById(R.id.more_iv) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.more_iv).performClick();
        ReaderTestBook.idle(2);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        ReaderTestBook.idle(5);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        ReaderTestBook.idle(5);

        assertEquals(0, storedHighLights(reader).size());
        assertNull(reader.ideaManager.findHighLightById(id));
    }

    @Test
    public void aNoteEditedInTheNotesPanelKeepsItsPlaceInTheReadersIdeasWithTheNewText() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("renote.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        View page = reader.contentRoot;
        ReaderTestBook.touch(activity, page, page.getWidth() / 4, page.getHeight() / 3, 1000);
        findText(activity.getWindow().getDecorView(), activity.getString(R.string.any_idea)).performClick();
        ReaderTestBook.idle(5);
        // the note editor returns its text
        reader.onActivityResult(CODE.CODE_PUBLISHER_ANNO_READ_POPUP, Activity.RESULT_OK,
                new Intent().putExtra("publisherContent", "first thought"));
        ReaderTestBook.idle(5);
        long id = storedHighLights(reader).get(0).id;

        View row = findText(openNotesTab(activity, "Notes"), "first thought");
        ((View) row.getParent()).findViewById(R.id.more_iv).performClick();
        ReaderTestBook.idle(2);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑");
        ReaderTestBook.idle(2);
        reader.onActivityResult(CODE.CODE_PUBLISHER_ANNO_READ_MENU, Activity.RESULT_OK,
                new Intent().putExtra("publisherContent", "second thought").putExtra("publisherId", String.valueOf(id)));
        ReaderTestBook.idle(5);

        assertEquals("second thought", storedHighLights(reader).get(0).remark);
        BookHighLight kept = reader.ideaManager.findHighLightById(id);
        assertNotNull(kept);
        assertEquals("second thought", kept.remark);
    }

    private static List<BookHighLight> storedHighLights(BookBrowserFragment reader) {
        return DBAdapter.getInstance().queryHighLightsList(BookFormatUtils.resolveStyleValue(
                reader.book.getBookItem().mBookID, reader.book.getBookItem().mID));
    }

    /** The menu's notes panel on the named tab, laid out on a 480x800 screen; returns its window. */
    private static View openNotesTab(Activity_BookBrowser_TXT activity, String tab) throws InterruptedException {
        ReaderTestBook.openMenu(activity);
        activity.findViewById(R.id.tv_note).performClick();
        ReaderTestBook.idle(5);
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) findText(panel.findViewById(R.id.view_tab), tab).getParent()).performClick();
        ReaderTestBook.idle(5);
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 800);
        return panel;
    }

    private static void clickText(View root, String text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
