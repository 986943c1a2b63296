package diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;
import com.torbedor.iReader.networkDiagnose.item.HostItem;
import com.torbedor.iReader.networkDiagnose.item.LocalNetworkItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The network diagnosis as NetworkDiagnosePresenter chains it (local network, ping, page fetch),
 * against a server on 127.0.0.1's web port.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseChainTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 80);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void eachStepRunsInOrderAndReportsItsResult() throws Exception {
        server.enqueue(new MockResponse().setBody("ok\n"));

        new DiagnoseChain().setOnFinishListener(this::finish)
                .add(new LocalNetworkTask(new StepCallback<LocalNetworkItem>("local")))
                .add(new PingTask(new StepCallback<HostItem>("ping"), "127.0.0.1"))
                .add(new HttpTask(new PageCallback(), "http://127.0.0.1/app/network.html"))
                .start();

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(3, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("local ok"));
        assertTrue(reports.get(1), reports.get(1).startsWith("ping ok 127.0.0.1 (127.0.0.1)"));
        assertEquals("page ok", reports.get(2));
        assertEquals("/app/network.html", server.takeRequest().getPath());
    }

    @Test
    public void failuresAreReportedAndARemovedOrCancelledStepIsSkipped() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        DiagnoseChain chain = new DiagnoseChain();
        HttpTask dropped = new HttpTask(new PageCallback(), "http://127.0.0.1/dropped");
        HttpTask cancelled = new HttpTask(new PageCallback(), "http://127.0.0.1/cancelled");
        cancelled.cancel();

        // as the presenter does: a host that cannot be reached takes its page fetch out of the chain
        chain.setOnFinishListener(this::finish)
                .add(new PingTask(new StepCallback<HostItem>("ping") {
                    @Override
                    public void onError(DiagnoseException e) {
                        super.onError(e);
                        chain.remove(dropped);
                    }
                }, "127.0.0.2"))
                .add(dropped).add(cancelled)
                .add(new HttpTask(new PageCallback(), "http://127.0.0.1/app/network.html"))
                .start();

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(2, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("ping failed 127.0.0.2: "));
        assertEquals("page failed HTTP 500", reports.get(1));
        assertEquals(1, server.getRequestCount());
    }

    private void finish() {
        finished.countDown();
    }

    private class StepCallback<T> implements DiagnoseTask.Callback<T> {
        private final String step;

        StepCallback(String step) {
            this.step = step;
        }

        @Override
        public void onResult(T result) {
            reports.add(step + " ok " + (result instanceof HostItem ? ((HostItem) result).getInfo()
                    : ((LocalNetworkItem) result).getInfo()));
        }

        @Override
        public void onError(DiagnoseException e) {
            reports.add(step + " failed " + e.getMessage());
        }
    }

    private class PageCallback implements NetworkDiagnoser.Callback<DiagnoseResult> {
        @Override
        public void onSuccess(DiagnoseResult response) {
            reports.add("page " + response.getStatus());
        }

        @Override
        public void onError(DiagnoseException e) {
            reports.add("page failed " + e.getMessage());
        }
    }
}
