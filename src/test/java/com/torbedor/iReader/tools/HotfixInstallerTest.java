package com.torbedor.iReader.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The hotfix install checks the patch file before it puts it in place: it must be a package of
 * this app's hotfix version, signed like the app. One that is not is refused and nothing changes.
 */
@RunWith(RobolectricTestRunner.class)
public class HotfixInstallerTest {

    @Test
    public void aHotfixThatIsNotThisAppsSignedPackageIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File jar = new File(context.getCacheDir(), "hotfix_download.jar");
        Files.write(jar.toPath(), "not a signed package".getBytes(StandardCharsets.US_ASCII));

        assertFalse(HotfixInstaller.installHotfix(context, jar.getPath()));
        assertFalse(HotfixInstaller.installHotfix(context, new File(context.getCacheDir(), "none.jar").getPath()));

        assertTrue("the refused file stays for the caller", jar.exists());
        assertFalse(new File(context.getFilesDir(), "hotfix/pathinfo").exists());
    }
}
