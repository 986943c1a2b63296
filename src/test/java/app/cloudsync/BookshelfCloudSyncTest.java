package app.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.app.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The bookshelf backup and restore stay behind the sign-in: no account here can sign in (the
 * server's signed login data can't be made), so each asks for the login and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfCloudSyncTest {

    @Test
    public void backupAndRestoreAskForTheLoginFirstAndSendNothing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        APP.setCurrActivity(screen);
        assertFalse(Account.getInstance().hasCredentials());

        BookshelfCloudSync.startSync(false);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginEntrance.CloudSync, login.getSerializableExtra("LauncherBy"));

        BookshelfCloudSync.checkAndDownload(false);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the user leaves the login screen: the waiting backup or restore does not run
        LoginLauncher.finishLogin(false);
        BookshelfCloudSync.startSync(true); // the daily automatic backup needs the login too
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BookshelfCloudSync.httpTask);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
