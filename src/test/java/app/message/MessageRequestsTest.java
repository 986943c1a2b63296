package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.message.data.MessageResponse;
import com.torbedor.iReader.ui.window.IRequestCallback;
import com.torbedor.net.LocalHttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The message list as the message screens request it, from the server that the app's DNS
 * configuration (DnsCache) points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts LocalHttpsServer's certificate
public class MessageRequestsTest {
    private MockWebServer server;
    private final Object[] outcome = new Object[2];

    @BeforeClass
    public static void trustLocalServer() throws Exception {
        LocalHttpsServer.trust();
    }

    @Before
    public void setUp() throws Exception {
        server = LocalHttpsServer.start();
    }

    @After
    public void tearDown() throws Exception {
        LocalHttpsServer.stop(server);
    }

    @Test
    public void theMessageListLoadsFromTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"body\":{\"data\":["
                + "{\"id\":7,\"title\":\"Welcome\",\"content\":\"Hello reader\",\"publichTime\":\"2026-12-01\",\"isRead\":false}],"
                + "\"page\":{\"hasNext\":1,\"lastId\":7,\"pageSize\":10,\"totalRecord\":12}}}"));

        new MessageRequests().requestMsgList(MessageRequests.TYPE_UP, "list", "", callback());
        awaitOutcome();

        MessageResponse list = (MessageResponse) outcome[0];
        assertEquals("Welcome", list.items.get(0).title);
        assertEquals("2026-12-01", list.items.get(0).publishTime);
        assertTrue(list.page.hasNext());
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/zyuc/api/message/list?"));
        assertTrue(request.getPath(), request.getPath().contains("&type=up&action=list&"));
    }

    @Test
    public void aRefusedOrBrokenAnswerIsReportedWithItsCode() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":40001,\"msg\":\"not signed in\"}"));
        new MessageRequests().requestMsgList(MessageRequests.TYPE_UP, "list", "7", callback());
        awaitOutcome();
        assertEquals(40001, outcome[1]);
        assertTrue(server.takeRequest().getPath().contains("&lastId=7"));

        outcome[1] = null;
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        new MessageRequests().requestMsgList(MessageRequests.TYPE_UP, "list", "", callback());
        awaitOutcome();
        assertEquals(-1, outcome[1]);
    }

    private IRequestCallback<MessageResponse> callback() {
        return new IRequestCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse data) {
                outcome[0] = data;
            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {
                outcome[1] = statusCode;
            }
        };
    }

    private void awaitOutcome() throws InterruptedException {
        for (int i = 0; i < 300 && outcome[0] == null && outcome[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
