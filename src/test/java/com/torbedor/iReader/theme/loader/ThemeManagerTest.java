package com.torbedor.iReader.theme.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Environment;

import com.torbedor.iReader.plugin.SkinResources;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.listener.ThemeChangeListener;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The skin switch: a downloaded skin (zy.skin, a resource package; this one makes the shelf
 * header text green) is applied through ThemeManager, as the skin page does, and the built-in
 * look comes back with mode 0. A skin file that is missing fails and changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private static final int SKINNED = R.color.bookshelf__header_view__text_color_normal;
    private static final int BUILT_IN = 0xFF222222;
    private static final int GREEN = 0xFF00AA00;

    private final StringBuilder events = new StringBuilder();

    @Test
    public void aSkinIsAppliedAndReverted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File skin = new File(SkinResources.getSkinFilePath("green"));
        skin.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("zy.skin")) {
            Files.copy(in, skin.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ThemeManager themes = ThemeManager.getInstance();
        OnThemeChangedListener page = changed -> events.append("changed ");
        themes.attach(page);
        int other = themes.getColor(R.color.book_shelf_head_loading_color);
        assertEquals(BUILT_IN, themes.getColor(SKINNED));

        themes.setThemeMode(ThemeManager.MODE_SKIN, skin.getPath(), listener("green"));
        assertEquals("start success changed ", events.toString());
        assertEquals(GREEN, themes.getColor(SKINNED));
        assertEquals("not in the skin", other, themes.getColor(R.color.book_shelf_head_loading_color));

        events.setLength(0);
        themes.setThemeMode(ThemeManager.MODE_SKIN, new File(skin.getParentFile(), "none.skin").getPath(), listener("none"));
        assertEquals("start fail ", events.toString());
        assertEquals(GREEN, themes.getColor(SKINNED));

        events.setLength(0);
        themes.setThemeMode(ThemeManager.MODE_DEFAULT, null, listener("default"));
        assertEquals("start success changed ", events.toString());
        assertEquals(BUILT_IN, themes.getColor(SKINNED));
        themes.detach(page);
    }

    /** What the skin page's listener does: on success the new skin becomes the configured one. */
    private ThemeChangeListener listener(final String name) {
        return new ThemeChangeListener() {
            @Override
            public void onStart() {
                events.append("start ");
            }

            @Override
            public void onSuccess() {
                ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(name);
                events.append("success ");
            }

            @Override
            public void onFail() {
                events.append("fail ");
            }
        };
    }
}
