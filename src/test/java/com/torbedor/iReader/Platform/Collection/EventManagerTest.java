package com.torbedor.iReader.Platform.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.torbedor.net.LocalHttpsServer;
import com.vellelor.iReader.ui.activity.ActivityChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Events recorded through EventManager: each is sent at once to the app's report host (URL_UC_REPORT,
 * here a MockWebServer on 127.0.0.1:443); one the server refuses is queued, written to the cache file
 * by the periodic flush and sent again with the cached files until the server accepts it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the test server's certificate
public class EventManagerTest {
    private static final String ACCEPTED = "{\"code\":0}";

    private MockWebServer server;

    @BeforeClass
    public static void trust() throws Exception {
        LocalHttpsServer.trust();
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = LocalHttpsServer.start();
        // Robolectric keeps the app's classes between tests; a new process starts with reporting off.
        Field initialized = EventManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    @After
    public void tearDown() throws Exception {
        EventManager.exit(1); // the app's exit: stops the worker, so later tests report nothing
        shadowOf(Looper.getMainLooper()).idle();
        LocalHttpsServer.stop(server);
    }

    @Test
    public void eventsAreUploadedAndARefusedOneIsCachedAndSentLater() throws Exception {
        // before the privacy consent nothing is recorded
        EventManager.reportClick("shelf", "1", "button", "before_consent");

        server.enqueue(new MockResponse().setBody(ACCEPTED)); // the launch event that init sends
        server.enqueue(new MockResponse().setBody(ACCEPTED));
        ActivityChecker.confirmPrivacy(true);
        EventManager.reportClick("shelf", "1", "button", "sent_at_once");
        idleWorker();
        RecordedRequest launch = take();
        assertEquals("/ndlog/report", launch.getPath());
        assertFalse(launch.getBody().readUtf8().contains("before_consent"));
        String click = URLDecoder.decode(take().getBody().readUtf8(), "UTF-8");
        assertTrue(click, click.contains("sent_at_once"));
        assertFalse(click.contains("before_consent"));

        // refused: handed back to the writer's queue
        server.enqueue(new MockResponse().setResponseCode(500));
        EventManager.reportClick("shelf", "2", "button", "refused_once");
        idleWorker();
        take();
        idleWorker();

        // the periodic flush (1 s after init) writes it to the cache; that upload is refused too
        server.enqueue(new MockResponse().setResponseCode(500));
        File cache = new File(EventManager.dispatcher.getStore().getCacheDir(), "mob_analysis.sjbd");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleWorker();
        idleWorker();
        assertEquals("gzip", take().getHeader("content-encoding"));
        assertTrue("kept for later", cache.length() > 0);

        // the next period sends the cached file again; accepted, it is deleted
        server.enqueue(new MockResponse().setBody(ACCEPTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        idleWorker();
        idleWorker();
        String cached = URLDecoder.decode(inflate(take().getBody()), "UTF-8");
        assertTrue(cached, cached.contains("refused_once"));
        assertFalse(cache.exists());
    }

    private static void idleWorker() {
        shadowOf(EventManager.workThread.getLooper()).idle();
    }

    private RecordedRequest take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no upload reached the server", request);
        return request;
    }

    private static String inflate(Buffer body) throws Exception {
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(body.readByteArray()));
        return new String(in.readAllBytes(), "UTF-8");
    }
}
