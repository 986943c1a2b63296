package analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.net.LocalHttpsServer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;

import analytics.upload.EventCacheWriter;
import analytics.upload.SessionInfo;

/**
 * The cached events: the writer keeps events in memory until the cache size is reached, then
 * appends them to the cache file; the upload sends the cached files to the content server
 * (/ndlog/report) and deletes them once it accepts them, and drops files older than the days
 * kept without sending them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
public class EventUploaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        LocalHttpsServer.content();
    }

    @Test
    public void cachedEventsAreUploadedAndDeletedOnceTheServerAcceptsThem() throws Exception {
        SessionInfo store = new SessionInfo.SessionInfoBuilder().setCacheDir(dir.getRoot().getPath()).setCacheSize(2)
                .setChannel(4).build();
        EventCacheWriter writer = new EventCacheWriter(store);
        File cache = new File(dir.getRoot(), "mob_analysis.sjbd");
        writer.addEvent(event("first"));
        assertFalse(cache.exists());
        writer.addEvent(event("second"));
        assertTrue(cache.length() > 0);
        File expired = dir.newFile("mob_analysis_old.sjbd");
        java.nio.file.Files.write(expired.toPath(), new byte[] {1, 2, 3});
        expired.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);

        new EventUploader(store).run();
        assertFalse("accepted, deleted", cache.exists());
        assertFalse("too old to send", expired.exists());
    }

    private static EventPayload event(String name) {
        EventInfo info = new EventInfo();
        info.report_type = "click";
        info.res_name = name;
        return new EventPayload("client", "topic", info);
    }
}
