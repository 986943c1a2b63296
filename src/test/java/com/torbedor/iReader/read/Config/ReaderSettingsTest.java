package com.torbedor.iReader.read.Config;

import static com.torbedor.iReader.read.ui.ReaderTestBook.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.read.ui.ReaderTestBook;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Reader settings from the menu: font size, theme, brightness and spacing reach the page and are kept. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {

    @Test
    public void largestFontFromTheSettingsMenuReachesConfigRenderConfigAndPage() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("font.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        ReaderTestBook.openMenu(activity);
        int before = reader.configChanger.getRenderConfig().getFontSize();
        int pageBefore = reader.layoutCore.getPageContent().length();

        activity.findViewById(R.id.tv_setting).performClick();
        ViewGroup sizes = (ViewGroup) activity.findViewById(R.id.layer_font_size_item);
        sizes.getChildAt(sizes.getChildCount() - 1).performClick(); // the largest size
        ReaderTestBook.idle(2);

        int after = reader.configChanger.getRenderConfig().getFontSize();
        assertTrue(before + " -> " + after, after > before);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(after, Util.inToPixel(app, ConfigMgr.getInstance().getReadConfig().mFontSize), 1);
        assertEquals(after, new ConfigChanger().getRenderConfig().getFontSize(), 1);
        assertTrue(reader.layoutCore.getPageContent().length() < pageBefore);
    }

    @Test
    public void theNightThemeAndTheBrightnessFromTheSettingsPanelChangeThePageAndAreKept() throws Exception {
        File file = ReaderTestBook.write("theme.txt");
        ActivityController<Activity_BookBrowser_TXT> first = ReaderTestBook.open(file);
        Activity_BookBrowser_TXT activity = first.get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        int bg = reader.layoutCore.getBgBitmap().getPixel(1, 1);
        float bright = ConfigMgr.getInstance().getReadConfig().mBrightness;
        ReaderTestBook.openMenu(activity);
        activity.findViewById(R.id.tv_setting).performClick();

        ((ViewGroup) activity.findViewById(R.id.read_Theme)).getChildAt(3).performClick(); // the night theme
        ViewGroup seek = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.read_bright_adjust_group_id)).getChildAt(1);
        seek.getChildAt(0).performClick(); // one step darker
        ReaderTestBook.idle(10);

        int night = reader.layoutCore.getBgBitmap().getPixel(1, 1);
        assertNotEquals(bg, night);
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().isReadNightMode());
        float darker = ConfigMgr.getInstance().getReadConfig().mBrightness;
        assertTrue(darker < bright);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0); // set by hand, no longer automatic
        first.pause().stop().destroy();
        ConfigMgr.getInstance().load();
        Activity_BookBrowser_TXT again = ReaderTestBook.open(file).get();
        assertEquals(night, ReaderTestBook.reader(again).layoutCore.getBgBitmap().getPixel(1, 1));
        assertEquals(darker, ConfigMgr.getInstance().getReadConfig().mBrightness, 0.001f);
    }

    @Test
    public void anotherSpacingStyleFromTheSettingsPanelChangesThePageAndIsKept() throws Exception {
        File file = ReaderTestBook.write("spacing.txt");
        ActivityController<Activity_BookBrowser_TXT> first = ReaderTestBook.open(file);
        Activity_BookBrowser_TXT activity = first.get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        int before = reader.layoutCore.getPageContent().length();
        ReaderTestBook.openMenu(activity);
        activity.findViewById(R.id.tv_setting).performClick();

        ((ViewGroup) activity.findViewById(R.id.read_Style)).getChildAt(0).performClick(); // the default (closer) spacing
        ReaderTestBook.idle(5);

        int after = reader.layoutCore.getPageContent().length();
        assertTrue(before + " -> " + after, after > before);
        first.pause().stop().destroy();
        ConfigMgr.getInstance().load();
        Activity_BookBrowser_TXT again = ReaderTestBook.open(file).get();
        assertEquals(after, ReaderTestBook.reader(again).layoutCore.getPageContent().length());
    }

    @Test
    public void theLineSpacingButtonListsSmallMediumAndLargeAndEachChangesThePage() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("lines.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        ReaderTestBook.openMenu(activity);
        activity.findViewById(R.id.tv_setting).performClick();

        int[] lengths = new int[3];
        String[] entries = {"小", "中", "大"};
        for (int i = 0; i < entries.length; i++) {
            Thread.sleep(Util.INTERVAL);
            activity.findViewById(R.id.tv_line_space).performClick();
            View entry = (View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entries[i]).getParent();
            assertEquals(3, ((ViewGroup) entry.getParent()).getChildCount());
            entry.performClick();
            ReaderTestBook.idle(5);
            lengths[i] = reader.layoutCore.getPageContent().length();
        }
        assertTrue(lengths[0] + " " + lengths[1] + " " + lengths[2], lengths[0] > lengths[1] && lengths[1] > lengths[2]);
    }

    @Test
    public void theEyeProtectPermissionDialogClosedWithCancelIsShownAgainOnTheNextTap() throws Exception {
        Util.mEMiuiSystemProperty = Util.EMiuiSystemProperty.MIUI; // a MIUI phone asks for the overlay permission
        try {
            Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("eyes.txt")).get();
            ReaderTestBook.openMenu(activity);
            activity.findViewById(R.id.tv_setting).performClick();
            View eyes = activity.findViewById(R.id.eye_protect_ctv);

            eyes.performClick();
            ReaderTestBook.idle(2);
            Dialog first = ShadowDialog.getLatestDialog();
            assertTrue(first.isShowing());
            findText(first.getWindow().getDecorView(), "Cancel").performClick();
            ReaderTestBook.idle(2);
            assertFalse(first.isShowing());

            eyes.performClick();
            ReaderTestBook.idle(2);
            Dialog second = ShadowDialog.getLatestDialog();
            assertNotSame(first, second);
            assertTrue(second.isShowing());
        } finally {
            Util.mEMiuiSystemProperty = Util.EMiuiSystemProperty.NONE;
        }
    }

    @Test
    public void autoScrollFromTheSettingsPanelTurnsThePagesUntilStoppedFromItsWindow() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("scroll.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        int first = reader.layoutCore.getPageIndexCur();
        ReaderTestBook.openMenu(activity);
        activity.findViewById(R.id.tv_setting).performClick();

        activity.findViewById(R.id.tv_auto_scroll).performClick();
        ReaderTestBook.idle(60); // six seconds
        int scrolled = reader.layoutCore.getPageIndexCur();
        assertTrue(first + " -> " + scrolled, scrolled > first);

        View page = reader.contentRoot;
        ReaderTestBook.touch(activity, page, page.getWidth() / 2, page.getHeight() / 2, 0);
        assertTrue(reader.mControl.isShowing(900000001));
        ReaderTestBook.idle(60);
        assertEquals(scrolled, reader.layoutCore.getPageIndexCur()); // held while its window is open
        findText(activity.getWindow().getDecorView(), "Stop").performClick();
        ReaderTestBook.idle(60);
        assertEquals(scrolled, reader.layoutCore.getPageIndexCur());
        assertFalse(reader.layoutCore.mIsAutoScrolling);
    }
}
