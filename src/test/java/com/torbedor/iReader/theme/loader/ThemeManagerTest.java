package com.torbedor.iReader.theme.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.fileDownload.UI.ActivitySkin;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.net.LocalHttpsServer;
import com.vellelor.iReaderFree.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * The skin page: the content server's skin (a resource package that makes the shelf header text
 * green) is listed, downloaded and applied from its detail page; the default theme is then applied
 * again from its own detail page, and the built-in look comes back.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
public class ThemeManagerTest {
    private static final int SKINNED = R.color.bookshelf__header_view__text_color_normal;
    private static final int BUILT_IN = 0xFF222222;
    private static final int GREEN = 0xFF00AA00;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalHttpsServer.content();
    }

    @Test
    public void aServerSkinIsDownloadedAndAppliedAndTheDefaultThemeComesBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivitySkin skins = Robolectric.buildActivity(ActivitySkin.class).setup().get();
        ThemeManager themes = ThemeManager.getInstance();
        assertEquals(BUILT_IN, themes.getColor(SKINNED));

        open(skins, "Green").performClick(); // downloads, then applies
        for (int i = 0; i < 200 && !"Green".equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin); i++) {
            idle();
        }
        assertEquals(GREEN, themes.getColor(SKINNED));

        skins.onBackPressed();
        open(skins, skins.getString(R.string.theme_default_title)).performClick(); // applies
        idle();
        assertEquals(BUILT_IN, themes.getColor(SKINNED));
        assertEquals(skins.getString(R.string.theme_default_title), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
    }

    /** Taps the skin with that title in the list, once listed: its detail page's button. */
    private static View open(ActivitySkin skins, String title) throws InterruptedException {
        RecyclerView list = (RecyclerView) skins.findViewById(R.id.recycler_list);
        for (int i = 0; i < 200; i++) {
            idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                View item = list.getChildAt(j);
                if (title.contentEquals(((TextView) item.findViewById(R.id.tv_title)).getText())) {
                    item.findViewById(R.id.iv_theme).performClick();
                    idle();
                    return skins.getCoverFragmentManager().getTopFragment().getView().findViewById(R.id.tv_download_item_Status);
                }
            }
        }
        throw new AssertionError("no skin " + title);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
