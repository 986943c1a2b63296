package com.torbedor.net.netHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torbedor.iReader.module.proxy.NetProxy;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A store page's data as the store pages fetch it: NetHelper.get with a callback typed by the
 * page's bean, against the store server (here a local one); the answer's body reaches the page on
 * the main thread, a refusal or an HTTP error reaches its onFailed.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePageRequestTest {
    private final MockWebServer server = new MockWebServer();

    /** The page's bean. */
    public static class Channel {
        public String name;
        public int total;
    }

    static class Page implements IRequestCallback<Channel> {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile Channel result;
        volatile NetException error;
        volatile Thread thread;

        @Override
        public void onSuccess(Channel result, boolean isCache) {
            thread = Thread.currentThread();
            this.result = result;
            events.add((isCache ? "cache " : "net ") + result.name);
        }

        @Override
        public void onFailed(NetException exception) {
            error = exception;
            events.add("failed " + exception.code);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aStorePageReachesThePage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"body\":{\"name\":\"Top sellers\",\"total\":3}}"));
        Page page = new Page();

        NetHelper.getInstance().get(server.url("/zyapi/bookstore/channel?key=top").toString(), page);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().startsWith("/zyapi/bookstore/channel?key=top&"));
        assertNotNull("signed", request.getRequestUrl().queryParameter("sign"));
        waitFor(() -> page.result != null || page.error != null);
        assertEquals(Arrays.asList("net Top sellers"), page.events);
        assertEquals(3, page.result.total);
        assertEquals(Looper.getMainLooper().getThread(), page.thread);
    }

    @Test
    public void aRefusalOrAnHttpErrorReachesOnFailed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":30001,\"msg\":\"channel closed\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        Page refused = new Page();
        Page broken = new Page();

        NetHelper.getInstance().get(server.url("/zyapi/bookstore/channel?key=old").toString(), refused);
        waitFor(() -> refused.error != null);
        NetHelper.getInstance().get(server.url("/zyapi/bookstore/channel?key=new").toString(), broken);
        waitFor(() -> broken.error != null);

        assertEquals(30001, refused.error.code);
        assertEquals("channel closed", refused.error.msg);
        assertEquals(-3, broken.error.code);
        assertFalse(broken.error.isCache);
        assertNull(refused.result);
        assertNull(broken.result);
    }

    @Test
    public void aCachedStorePageIsShownFirstThenRefreshed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"body\":{\"name\":\"Monday\",\"total\":1}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"body\":{\"name\":\"Tuesday\",\"total\":2}}"));
        String url = server.url("/zyapi/bookstore/rank").toString();
        Map<String, String> form = new HashMap<>();
        form.put("key", "week");
        Page first = new Page();
        Page second = new Page();

        NetHelper.getInstance().post(url, form, first, NetProxy.CacheMode.CACHE_THEN_NET);
        waitFor(() -> first.events.size() == 1);
        NetHelper.getInstance().post(url, form, second, NetProxy.CacheMode.CACHE_THEN_NET);
        waitFor(() -> second.events.size() == 2);

        assertEquals(Arrays.asList("net Monday"), first.events);
        assertEquals(Arrays.asList("cache Monday", "net Tuesday"), second.events);
        assertEquals(2, server.getRequestCount());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
