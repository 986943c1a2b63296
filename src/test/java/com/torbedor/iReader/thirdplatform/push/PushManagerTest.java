package com.torbedor.iReader.thirdplatform.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellelor.iReader.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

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
    }

    @Test
    public void aPushIsShownAsANotificationThatOpensTheApp() {
        PushManager.getInstance().doAction2Push(app, push("901", "{\"type\":0,\"url\":\"book/11\"}"));

        Notification shown = notifications.getNotification(901);
        assertNotNull(shown);
        assertEquals("New chapters", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your book has 3 new chapters", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("901", opens.getStringExtra("pushId"));
        assertEquals(true, opens.getBooleanExtra("fromPush", false));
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

    private static PushItem push(String id, String data) {
        return PushUtils.parsePushItem("{\"id\":\"" + id + "\",\"title\":\"New chapters\","
                + "\"msg\":\"Your book has 3 new chapters\",\"action\":\"2\",\"show\":\"3\",\"data\":" + data + "}",
                "getui", false);
    }
}
