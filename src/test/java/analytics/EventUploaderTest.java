package analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.app.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

import analytics.upload.EventCacheWriter;
import analytics.upload.SessionInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The rules of the cached events: the writer keeps events in memory until the cache size is
 * reached, then appends them to the cache file; the upload of the cached files deletes them only
 * when the server accepts them (code 0) or rejects the token (34102), and drops files older than
 * the days kept without sending them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private MockWebServer server;
    private SessionInfo store;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        URL.URL_UC_REPORT = "http://127.0.0.1:" + server.getPort();
        store = new SessionInfo.SessionInfoBuilder().setCacheDir(dir.getRoot().getPath()).setCacheSize(2)
                .setChannel(4).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void eventsAreWrittenOnceTheCacheSizeIsReached() throws Exception {
        EventCacheWriter writer = new EventCacheWriter(store);
        File cache = new File(dir.getRoot(), "mob_analysis.sjbd");
        writer.addEvent(event("first"));
        assertFalse(cache.exists());
        writer.addEvent(event("second"));
        assertTrue(cache.length() > 0);
        writer.addEvent(event("third"));

        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        new EventUploader(store).run();
        String sent = body(take());
        assertTrue(sent, sent.indexOf("\"first") > 0 && sent.indexOf("\"second") > sent.indexOf("\"first"));
        assertFalse("still in memory", sent.contains("third"));
        assertFalse(cache.exists());
    }

    @Test
    public void cachedFilesAreDeletedOnlyWhenAcceptedOrTheTokenIsRejected() throws Exception {
        File cache = new File(dir.getRoot(), "mob_analysis.sjbd");
        EventCacheWriter writer = new EventCacheWriter(store);
        writer.addEvent(event("kept"), true);
        File expired = dir.newFile("mob_analysis_old.sjbd");
        java.nio.file.Files.write(expired.toPath(), new byte[] {1, 2, 3});
        expired.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);

        server.enqueue(new MockResponse().setBody("{\"code\":5}"));
        server.enqueue(new MockResponse().setBody("not json"));
        new EventUploader(store).run();
        new EventUploader(store).run();
        assertTrue(body(take()).contains("kept"));
        take();
        assertTrue("refused twice, kept", cache.exists());
        assertFalse("too old to send", expired.exists());

        server.enqueue(new MockResponse().setBody("{\"code\":34102}"));
        new EventUploader(store).run();
        take();
        assertFalse(cache.exists());
    }

    private static EventPayload event(String name) {
        EventInfo info = new EventInfo();
        info.report_type = "click";
        info.res_name = name;
        return new EventPayload("client", "topic", info);
    }

    private RecordedRequest take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no upload reached the server", request);
        return request;
    }

    private static String body(RecordedRequest request) {
        try {
            byte[] raw = request.getBody().readByteArray();
            return URLDecoder.decode(new String(new InflaterInputStream(new ByteArrayInputStream(raw)).readAllBytes(),
                    "UTF-8"), "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
