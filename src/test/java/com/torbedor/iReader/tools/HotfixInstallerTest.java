package com.torbedor.iReader.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.core.softUpdate.HotfixInstallReceiver;
import com.torbedor.iReader.service.InstallHotfixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The hotfix install service checks the patch file before it puts it in place: it must be a package
 * of this app's hotfix version, signed like the app. One that is not is refused, the refusal is
 * broadcast, and nothing changes.
 */
@RunWith(RobolectricTestRunner.class)
public class HotfixInstallerTest {

    @Test
    public void aHotfixThatIsNotThisAppsSignedPackageIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File jar = new File(context.getCacheDir(), "hotfix_download.jar");
        Files.write(jar.toPath(), "not a signed package".getBytes(StandardCharsets.US_ASCII));

        // through the install service: declared in the manifest, run, its result broadcast
        Intent start = new Intent(context, InstallHotfixService.class).putExtra(InstallHotfixService.EXTRA_FILE_PATH, jar.getPath());
        assertNotNull("the manifest declares the service", context.getPackageManager().resolveService(start, 0));
        Robolectric.buildIntentService(InstallHotfixService.class, start).create().handleIntent();
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> HotfixInstallReceiver.installResultAction.equals(sent.getAction())).findFirst().get();
        assertEquals(jar.getPath(), result.getStringExtra(HotfixInstallReceiver.filePathExtraKey));
        assertFalse(result.getBooleanExtra(HotfixInstallReceiver.resultExtraKey, true));
        assertFalse(HotfixInstaller.installHotfix(context, new File(context.getCacheDir(), "none.jar").getPath()));

        assertTrue("the refused file stays for the caller", jar.exists());
        assertFalse(new File(context.getFilesDir(), "hotfix/pathinfo").exists());
    }
}
