package com.torbedor.iReader.core.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.net.LocalHttpsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.download.DownloadManager;
import app.recharge.WebActionHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.ChapterApi;
import server.StoreApi;

/**
 * Buying a paid book as the store runs it: the book's task waits on an order session
 * (DownloadManager.createPaidTask), whose FeeOrderHandler fetches the order page from the server
 * (here a local one) and asks for the fee screen (message 600), ActivityFee, which shows the page;
 * the page then pays through ChargeHandler, whose payment SDKs are stand-ins that never pay. The
 * book stays unpaid: it is never downloaded. A priced chapter of an online book (the content
 * server's) asks its order (DownloadOrderManager.requestChapFee) and opens the fee screen on its
 * fee page, and is never downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
public class PaidOrderTest {
    private final MockWebServer server = new MockWebServer();
    private String book;

    @BeforeClass
    public static void startContentServer() throws Exception {
        LocalHttpsServer.content();
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        book = PATH.getBookDir() + "paid4242.epub";
    }

    @After
    public void tearDown() throws Exception {
        AutoOrderManager.getInstance().removeSession(book);
        DownloadManager.getInstance().cancelTask(book);
        server.shutdown();
    }

    @Test
    public void aPaymentThatTheStandInRefusesLeavesTheBookUnpaid() throws Exception {
        server.enqueue(new MockResponse().setBody("<html><body>order 4242</body></html>"));
        Handler screen = APP.getCurrHandler();

        order();

        assertEquals("/zybk/api/order/template?bid=4242", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        FeeOrderHandler session = AutoOrderManager.getInstance().currentSession();
        waitFor(() -> screen.hasMessages(600));
        assertTrue(screen.hasMessages(600));
        assertEquals("<html><body>order 4242</body></html>", session.getPayResult());

        // the fee screen, opened as the store page does on message 600, shows the order page
        ActivityController<ActivityFee> feeScreen = Robolectric.buildActivity(ActivityFee.class, new Intent(
                RuntimeEnvironment.getApplication(), ActivityFee.class).putExtra(ActivityFee.FEE_KEY, session.getOrderId()));
        ActivityFee fee = feeScreen.setup().get();
        ShadowWebView page = shadowOf(((WebFragment) fee.getCoverFragmentManager().getFragmentByIndex(0)).getWebView());
        assertEquals("<html><body>order 4242</body></html>", page.getLastLoadDataWithBaseURL().data);

        // the page pays with Alipay: the SDK stand-in makes no payment, the page hears "failed"
        WebActionHelper.chargeHandler.recharge(new JSONObject(
                "{\"ChargingType\":\"alipay\",\"Charging\":{\"Payinfo\":\"{}\"}}"));
        assertTrue(APP.getCurrHandler().hasMessages(615));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:alipay_status(false,{})", page.getLastLoadedUrl());

        Thread.sleep(300);
        assertTrue(session.isProcessing());
        assertFalse(FeeResultManager.getInstance().hasResult());
        assertFalse(DownloadManager.getInstance().isTaskRunning(book));
        assertFalse(DownloadManager.getInstance().isTaskWaiting(book));
        assertEquals("only the order page was fetched, never the book", 1, server.getRequestCount());
        assertFalse(new File(book).exists());
        feeScreen.pause().stop().destroy();
    }

    @Test
    public void anOrderPageThatFailsEndsTheSession() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        Handler screen = APP.getCurrHandler();

        order();

        FeeOrderHandler session = AutoOrderManager.getInstance().currentSession();
        waitFor(() -> !session.isProcessing());
        assertFalse(session.isProcessing());
        assertTrue(screen.hasMessages(602));
        assertNull(AutoOrderManager.getInstance().currentSession());
        assertFalse(DownloadManager.getInstance().isTaskRunning(book));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void anOrderKeepsTheBookInsideTheBookFolder() throws Exception {
        server.enqueue(new MockResponse().setBody("<html></html>"));
        order();
        FeeOrderHandler session = AutoOrderManager.getInstance().currentSession();

        WebActionHelper.chargeHandler.doOrder(orderFor("../../outside.epub"));
        assertNull(session.getSessionKey());

        WebActionHelper.chargeHandler.doOrder(orderFor("inside.epub"));
        assertEquals(PATH.getBookDir() + "inside.epub", session.getSessionKey());
    }

    @Test
    public void aPricedChapterOfAnOnlineBookOpensTheFeeScreenAndStaysLocked() throws Exception {
        // the store page is in front; the store opens the book at its third chapter, which is priced
        ActivityWeb store = Robolectric.buildActivity(ActivityWeb.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityWeb.class).putExtra("url", URL.URL_BASE_PHP + StoreApi.INDEX)).setup().get();
        PluginRely.openBook(ChapterApi.BOOK, 3);
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            started = shadowOf(store).getNextStartedActivityForResult();
        }
        assertEquals(ActivityFee.class.getName(), started.intent.getComponent().getClassName());

        ActivityFee fee = Robolectric.buildActivity(ActivityFee.class, started.intent).setup().get();
        ShadowWebView page = shadowOf(((WebFragment) fee.getCoverFragmentManager().getFragmentByIndex(0)).getWebView());
        Uri feePage = Uri.parse(page.getLastLoadedUrl());
        assertEquals("/zybk/api/order/page", feePage.getPath());
        assertEquals(ChapterApi.BOOK + "/3", feePage.getQueryParameter("bid") + "/" + feePage.getQueryParameter("cp"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(PATH.getSerializedEpubChapPathName(ChapterApi.BOOK, 3)).exists());
    }

    private void order() {
        DownloadManager.getInstance().createPaidTask(4242, book, 0,
                server.url("/zybk/api/order/template?bid=4242").toString(), server.url("/book/4242").toString(), null);
    }

    private JSONObject orderFor(String bookName) throws Exception {
        return new JSONObject("{\"Action\":\"order\",\"Data\":\"{\\\"DownloadInfo\\\":{\\\"Type\\\":1,\\\"FileId\\\":4242,"
                + "\\\"FileName\\\":\\\"" + bookName + "\\\",\\\"DownloadUrl\\\":\\\"" + server.url("/book/4242")
                + "\\\"},\\\"Charging\\\":{\\\"FeeType\\\":-1}}\"}");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
