package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Installing a downloaded plugin package: the installer unpacks it and reads its plugin.meta, which
 * must carry the maker's signature. A package whose meta is not signed is refused: it is not
 * listed as installed and the install broadcast says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    private static final String ID = PluginUtil.EXP_SEARCH;

    @Test
    public void aPackageWithAnUnsignedMetaIsUnpackedButNotInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File zip = new File(PluginUtil.getZipPath(ID));
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/plugin.meta"));
            out.write(("{\"id\":\"" + ID + "\",\"name\":\"Search\",\"version\":\"2.0\",\"mainClass\":\"a.Main\"}")
                    .getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        final List<Intent> broadcasts = new ArrayList<>();
        ActionObservable.ActionReceiver receiver = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        ActionManager.registerBroadcastReceiver(receiver, new IntentFilter(ActionManager.ACTION_PLUGIN_INSTALL));
        AbsPlugin plugin = PluginFactory.createPlugin(ID);
        DownloadTask task = new DownloadTask(6, zip.getPath(), "http://127.0.0.1/none", "", ID, "1K", 2.0, "Search", true);

        PluginInstaller.getInstance().install(plugin, task);
        for (int i = 0; i < 500 && PluginInstaller.getInstance().isInstalling(plugin); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ActionManager.unregisterBroadcastReceiver(receiver);

        assertTrue("unpacked", new File(PluginUtil.getPlugDir(ID) + PluginUtil.PLUGINWEB_MAINIFEST_FILE).exists());
        assertEquals(0, task.downloadInfo.status);
        assertFalse(PluginManager.getInstalledPlugin().containsKey(ID));
        assertFalse(PluginManager.isInstall(ID));
        assertEquals(1, broadcasts.size());
        Intent result = broadcasts.get(0);
        assertEquals(ID, result.getStringExtra("pluginId"));
        assertFalse(result.getBooleanExtra("actionSuccess", true));
    }
}
