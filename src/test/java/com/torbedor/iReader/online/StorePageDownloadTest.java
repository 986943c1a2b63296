package com.torbedor.iReader.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.RegisterManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.read.ui.ReaderTestBook;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.net.DnsCache;
import com.torbedor.net.LocalHttpsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import download3.DownloadOrderManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ChapterApi;
import server.StoreApi;

/**
 * A book from the store page: the content server's store index opens in the app's web screen, its
 * Download button's command goes to the page's JS bridge (TorbeDorJS, the "download" action), and
 * the book downloads with its DRM token, lands on the shelf and opens in the reader. The page's
 * full-screen button (the "OpenFullScreenWeb" action) opens its page on the full-screen web screen.
 * An online book sold by chapter, opened as the store's pages open it at a chapter, shows that
 * chapter, reads its free chapters and locks its priced one.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StorePageDownloadTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalHttpsServer.content();
    }

    @Test
    public void aBookDownloadedThroughTheStorePageLandsOnTheShelfAndOpens() throws Exception {
        ShadowWebView view = shadowOf(((WebFragment) storePage().get().getCoverFragmentManager().getTopFragment()).getWebView());
        String page = fetch(view.getLastLoadedUrl());
        Matcher button = Pattern.compile("Harbour Lights <button data-cmd=\"([^\"]+)\"").matcher(page);
        assertTrue(page, button.find());

        JavascriptAction bridge = (JavascriptAction) view.getJavascriptInterface("TorbeDorJS");
        bridge.do_command(button.group(1).replace("&quot;", "\"")); // the button's click
        String path = PATH.getBookPath("Harbour Lights.txt");
        BookItem row = null;
        for (int i = 0; i < 300 && ((row = DBAdapter.getInstance().queryBook(path)) == null || row.mDownStatus != 0); i++) {
            ReaderTestBook.idle(1);
        }

        assertEquals(0, row.mDownStatus); // on the shelf, downloaded
        String shown = ReaderTestBook.reader(ReaderTestBook.open(new File(path)).get()).layoutCore.getPageContent();
        assertTrue(shown, shown.contains("The harbour lights, line 0 of chapter 1."));
    }

    @Test
    public void theFullScreenButtonOpensItsPageWithABackButton() throws Exception {
        ActivityWeb web = storePage().get();
        ShadowWebView view = shadowOf(((WebFragment) web.getCoverFragmentManager().getTopFragment()).getWebView());
        Matcher button = Pattern.compile("data-cmd=\"([^\"]+)\"[^>]*>River, full screen").matcher(fetch(view.getLastLoadedUrl()));
        assertTrue(button.find());

        ((JavascriptAction) view.getJavascriptInterface("TorbeDorJS")).do_command(button.group(1).replace("&quot;", "\""));
        ActivityWebNoTitle full = Robolectric.buildActivity(ActivityWebNoTitle.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        String page = fetch(shadowOf(full.getFragmentWebView()).getLastLoadedUrl());
        assertTrue(page, page.contains("<h1>Search: River</h1>") && page.contains("River Song"));
        ViewGroup shown = (ViewGroup) full.findViewById(android.R.id.content); // the page, as the activity sees it
        View back = shown.getChildAt(shown.getChildCount() - 1); // over the page
        assertTrue(back instanceof ImageView && back.isShown());
        back.performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void anOnlineBookSoldByChapterReadsItsFreeChaptersAndLocksThePricedOne() throws Exception {
        ActivityController<ActivityWeb> storeScreen = storePage();
        ActivityWeb store = storeScreen.get();
        PluginRely.openBook(ChapterApi.BOOK, 1); // as the store's pages open an online book at a chapter
        Intent opened = nextStarted(store);
        storeScreen.pause();
        ActivityController<Activity_BookBrowser_TXT> first = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, opened).setup();
        String chapter1 = "Every evening the old man lit the lamp at the corner.";
        assertShown(chapter1, first.get()); // once the book's pack and its first chapter come down
        File chapter2File = new File(PATH.getSerializedEpubChapPathName(ChapterApi.BOOK, 2));
        for (int i = 0; i < 300 && !chapter2File.exists(); i++) {
            ReaderTestBook.idle(1); // the reader fetches the next chapter while chapter 1 is read
        }
        first.pause().stop().destroy();
        storeScreen.resume(); // the store page is in front again

        PluginRely.openBook(ChapterApi.BOOK, 2); // at chapter 2, over the saved chapter 1
        ActivityController<Activity_BookBrowser_TXT> second = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, nextStarted(store)).setup();
        String chapter2 = "One night a stranger asked him why he never missed a night.";
        assertShown(chapter2, second.get());
        second.pause().stop().destroy();

        ShadowToast.reset();
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(new File(opened.getStringExtra("FilePath"))).get(); // from the shelf
        assertEquals(chapter2, shown(activity)); // its saved position
        assertNull(ShadowToast.getTextOfLatestToast());

        View page = ReaderTestBook.reader(activity).contentRoot;
        ReaderTestBook.touch(activity, page, page.getWidth() / 6, page.getHeight() / 2, 0); // back, then on again
        assertShown(chapter1, activity);
        ReaderTestBook.touch(activity, page, page.getWidth() * 5 / 6, page.getHeight() / 2, 0);
        assertShown(chapter2, activity);
        ReaderTestBook.touch(activity, page, page.getWidth() * 5 / 6, page.getHeight() / 2, 0);
        Intent fee = null;
        for (int i = 0; i < 300 && (fee == null || !fee.getComponent().getClassName().equals(ActivityFee.class.getName())); i++) {
            ReaderTestBook.idle(1);
            fee = shadowOf(activity).getNextStartedActivity();
        }
        Uri feePage = Uri.parse(fee.getStringExtra(ActivityFee.FEE_URL));
        assertEquals(ChapterApi.BOOK + "/3", feePage.getQueryParameter("bid") + "/" + feePage.getQueryParameter("cp"));
        assertEquals(chapter2, shown(activity)); // unpaid, chapter 3 stays locked
        assertFalse(new File(PATH.getSerializedEpubChapPathName(ChapterApi.BOOK, 3)).exists());
    }

    @Test
    public void anOnlineBookOpensAtAChapterThatAReaderIsStillFetching() throws Exception {
        ActivityWeb store = storePage().get();
        DownloadOrderManager.getInstance().requestChapFee(ChapterApi.BOOK, 2, null, true); // as a reader fetches its next chapter
        PluginRely.openBook(ChapterApi.BOOK, 2); // from the store, while that fetch runs
        Intent opened = nextStarted(store);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertShown("One night a stranger asked him why he never missed a night.",
                Robolectric.buildActivity(Activity_BookBrowser_TXT.class, opened).setup().get());
    }

    /** The app starts with the phone's storage mounted and its visitor account, and opens the store page. */
    private static ActivityController<ActivityWeb> storePage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        RuntimeEnvironment.getApplication();
        new RegisterManager().requestRegister(); // the visitor account, as the first start makes it
        for (int i = 0; i < 300 && Account.getInstance().getUserName().isEmpty(); i++) ReaderTestBook.idle(1);
        return Robolectric.buildActivity(ActivityWeb.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityWeb.class).putExtra("url", URL.URL_BASE_PHP + StoreApi.INDEX)).setup();
    }

    /** The page that the web view loads, as a browser fetches it. */
    private static String fetch(String url) throws Exception {
        return new OkHttpClient.Builder().dns(new DnsCache()).build()
                .newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The reader that the store page starts next. */
    private static Intent nextStarted(ActivityWeb store) throws Exception {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            ReaderTestBook.idle(1);
            started = shadowOf(store).getNextStartedActivity();
        }
        return started;
    }

    /** Waits until the reader shows the text, and checks that it does. */
    private static void assertShown(String text, Activity_BookBrowser_TXT activity) throws Exception {
        for (int i = 0; i < 300 && !text.equals(shown(activity)); i++) {
            ReaderTestBook.idle(1);
        }
        assertEquals(text, shown(activity));
    }

    /** The text of the page that the reader shows, null before its core is made. */
    private static String shown(Activity_BookBrowser_TXT activity) {
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        return reader == null || reader.layoutCore == null ? null : reader.layoutCore.getPageContent();
    }
}
