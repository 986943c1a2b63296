package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.vellelor.iReader.ui.activity.ActivityChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The first-use guide of the reading page shows on the first book opened, and not again. */
@RunWith(RobolectricTestRunner.class)
public class GuideHelperTest {
    @Test
    public void theReadingGuideShowsOnTheFirstOpenOnly() throws Exception {
        // a fresh process: the app's statics outlive a test, and once the shelf has started an
        // activity becomes current only if the (here empty) task list shows it on top
        ActivityBookShelf.isShelfStarted = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityChecker.confirmPrivacy(true);
        APP.initAPPData();
        // the guides of a new version (the app's preferences outlive a test)
        GuideHelper.startGuideWithVersion("first-open-" + System.nanoTime());
        File book = new File(PATH.getLocalBookDir(), "Guide.txt");
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Chapter 1\nThe first page.\n".getBytes("UTF-8"));
        }

        ActivityController<Activity_BookBrowser_TXT> first = open(book);
        View guide = guideOverlay(first.get());
        assertTrue("the guide shows over the first book", guide != null);
        guide.performClick();
        assertEquals(null, guideOverlay(first.get()));
        first.pause().stop().destroy();

        ActivityController<Activity_BookBrowser_TXT> second = open(book);
        assertEquals("not again", null, guideOverlay(second.get()));
        second.pause().stop().destroy();
    }

    @Test
    public void aNewVersionShowsTheGuidesAgainAndEachUsersOwnGuideOnce() {
        GuideHelper.startGuideWithVersion("old-" + System.nanoTime());
        assertTrue(GuideHelper.needShow("GuideReadCenter"));
        assertFalse(GuideHelper.needShow("GuideReadCenter"));
        // the mine page's guide for a new user: once per user token
        assertTrue(MineRely.needShowGuideForNewUser("alice"));
        assertFalse(MineRely.needShowGuideForNewUser("alice"));
        assertTrue(MineRely.needShowGuideForOldUser("alice"));
        assertTrue(MineRely.needShowGuideForNewUser("bob"));

        // an update: the welcome screen starts the guides for the new version
        GuideHelper.startGuideWithVersion("new-" + System.nanoTime());
        assertTrue(GuideHelper.needShow("GuideReadCenter"));
        assertFalse(GuideHelper.isGuideShown("GuideReadMusic"));
    }

    private static ActivityController<Activity_BookBrowser_TXT> open(File book) throws InterruptedException {
        // as the shelf opens a book (BookShelfBasePresenter.openBook)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", book.getAbsolutePath());
        ActivityController<Activity_BookBrowser_TXT> controller =
                Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return controller;
    }

    /** The guide's overlay: tap-zone strips laid over the whole window. */
    private static View guideOverlay(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getOrientation() == LinearLayout.HORIZONTAL
                    && ((LinearLayout) child).getChildCount() == 3
                    && ((LinearLayout) child).getChildAt(0).getBackground() instanceof ColorDrawable) {
                return child;
            }
        }
        return null;
    }
}
