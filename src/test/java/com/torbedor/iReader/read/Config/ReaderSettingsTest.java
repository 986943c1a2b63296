package com.torbedor.iReader.read.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.read.ui.ReaderTestBook;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reader settings: a font size or theme change is kept in the read config and reaches the render config and the page. */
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
    public void themeFromItsPreferencesReachesTheRenderConfigAndIsKept() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("theme.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        RuntimeEnvironment.getApplication().getSharedPreferences("theme_test_green", APP.getPreferenceMode()).edit()
                .putInt("FontColor", 0xFF113311).putInt("BgColor", 0xFFCCEECC).commit();

        reader.configChanger.themeTo("theme_test_green");

        assertEquals(0xFF113311, reader.configChanger.getRenderConfig().getFontColor());
        assertEquals(0xFFCCEECC, reader.configChanger.getRenderConfig().getBgColor());
        assertEquals("theme_test_green", ConfigMgr.getInstance().getReadConfig().mUseTheme);
        assertEquals(0xFFCCEECC, new ConfigChanger().getRenderConfig().getBgColor());
    }
}
