package com.torbedor.iReader.thirdplatform.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.tools.MD5;
import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.vellelor.iReaderFree.R;

import com.vellelor.iReader.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** A push of the app's own channel, parsed and handled as PushUtils.handlePushMessage does it. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        PushManager.sInstance = null; // one per application, as in a process
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityChecker.confirmPrivacy(true);
    }

    @Test
    public void aPushTappedWhileTheAppRunsReachesTheShelfWithItsPage() throws Exception {
        // the app running: started once from its launcher to the shelf
        assertEquals(ActivityBookShelf.class.getName(), launch(new Intent(app, WelcomeActivity.class)).getComponent().getClassName());

        String data = "{\"type\":0,\"data\":{\"url\":\"https://ir.torbedor.com/page/11\"}}";
        PushManager.getInstance().doAction2Push(app, push("901", data));
        Notification shown = notifications.getNotification(901);
        assertEquals("New chapters", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://ir.torbedor.com/page/11", pageOpenedBy(shadowOf(shown.contentIntent).getSavedIntent()));
    }

    @Test
    public void aNotificationButtonOpensItsLink() throws Exception {
        // a small picture with a button; its picture already fetched into the cache
        String picture = "https://ir.torbedor.com/files/push.png";
        new File(PATH.getCacheDir()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(PATH.getCacheDir() + MD5.getMD5(picture))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PushItem item = PushUtils.parsePushItem("{\"id\":\"904\",\"title\":\"New book\",\"msg\":\"Out now\",\"action\":\"2\","
                + "\"show\":\"3\",\"type\":\"5\",\"style\":{\"info\":[{\"index\":0,\"type\":3,\"img\":\"" + picture + "\","
                + "\"rightButtonText\":\"Read\",\"rightButtonLink\":\"https://ir.torbedor.com/page/12\"}]},\"data\":{\"type\":0}}", "getui", false);
        PushManager.getInstance().doAction2Push(app, item);
        for (int i = 0; i < 100 && notifications.getNotification(904) == null; i++) idle();

        View shown = notifications.getNotification(904).contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.btn_action).performClick();
        assertEquals("https://ir.torbedor.com/page/12", pageOpenedBy(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void aPushIsShownOnceAndOnlyForItsOwnDataType() {
        PushManager.getInstance().doAction2Push(app, push("902", "{\"type\":0}"));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        PushManager.getInstance().doAction2Push(app, push("902", "{\"type\":0}"));
        PushManager.getInstance().doAction2Push(app, push("903", "{\"type\":1}"));

        assertEquals(0, notifications.size());
        assertNull(notifications.getNotification(903));
    }

    /** The tap's intent through the welcome screen to the shelf, which opens the push's page. */
    private String pageOpenedBy(Intent tap) throws InterruptedException {
        Intent shelf = launch(tap);
        assertEquals(ActivityBookShelf.class.getName(), shelf.getComponent().getClassName());
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class, shelf).setup().get();
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) idle();
        return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
    }

    /** The welcome screen started with the intent; the activity that it starts in turn. */
    private Intent launch(Intent intent) throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && shadowOf(welcome).peekNextStartedActivity() == null; i++) idle();
        return shadowOf(welcome).getNextStartedActivity();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    private static PushItem push(String id, String data) {
        return PushUtils.parsePushItem("{\"id\":\"" + id + "\",\"title\":\"New chapters\","
                + "\"msg\":\"Your book has 3 new chapters\",\"action\":\"2\",\"show\":\"3\",\"data\":" + data + "}",
                "getui", false);
    }
}
