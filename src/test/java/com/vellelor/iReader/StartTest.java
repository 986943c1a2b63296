package com.vellelor.iReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.net.LocalHttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, as Android does it, with the content server stand-in (stubs/server) on this machine, to
 * which the app's own DNS setting (its dns_config preference, stored before the app starts) points
 * the app's hosts. Robolectric creates the Application that the manifest names and
 * runs its onCreate; then the launcher activity is created, started and resumed, and each
 * activity that the code starts is followed in turn. A dialog that asks the user something is
 * answered with its own confirming button, and asked-for permissions are granted. Each activity
 * reached is printed with the text on its screen; the last screen is written to target/start.png.
 * README: {@code mvn test -Dtest=StartTest}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
@LazyApplication(LazyApplication.LazyLoad.ON) // the preference is stored before the Application is created
public class StartTest {
    private static final int MAX_SCREENS = 8;
    private static final Duration QUIET_TIME = Duration.ofSeconds(10);

    @Test
    public void startsFromTheLauncherToTheBookshelf() throws Exception {
        Activity last = start(new File("target/start.png"));
        assertEquals(ActivityBookShelf.class, last.getClass());
        assertEquals(1, LocalHttpsServer.serve().accounts.visitors()); // the first start made a visitor
        assertEquals("visitor1", com.torbedor.iReader.account.Account.getInstance().getUserName());
    }

    private static Activity start(File png) throws Exception {
        LocalHttpsServer.serve();
        // the app's preferences file (SPHelper's) in its data folder, as Robolectric names it
        File prefs = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists(com.vellelor.iReaderFree.R.class.getPackage().getName() + "-dataDir")
                .resolve("shared_prefs/" + SPHelper.SHAREPREFERENCES_NAME + ".xml").toFile();
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), ("<map><string name=\"dns_config\">" + TextUtils.htmlEncode(LocalHttpsServer.dnsConfig())
                + "</string></map>").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // the phone's storage: mounted, with 1 GB of its 4 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
            ActivityController<? extends Activity> next = launch(intent);
            if (current != null) {
                current.pause().stop();
            }
            current = next;
            System.out.println("start: reached " + current.get().getClass().getName());
            intent = runUntilNextActivity(current.get());
            printScreen(current.get());
        }
        writePng(current.get(), png);
        return current.get();
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                throw new AssertionError("start: no activity of the manifest takes " + intent);
            }
            name = info.activityInfo.name;
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper, answering dialogs and permission requests, until an activity is started. */
    private static Intent runUntilNextActivity(Activity activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Dialog answered = null;
        ShadowActivity.PermissionsRequest answeredRequest = null;
        for (Duration waited = Duration.ZERO; waited.compareTo(QUIET_TIME) < 0; waited = waited.plusMillis(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50); // lets the app's worker threads post their results, in real time
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(app).getNextStartedActivity();
            }
            if (started != null) {
                return started;
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answeredRequest) {
                answeredRequest = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                System.out.println("start: granted " + String.join(", ", request.requestedPermissions));
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                answered = dialog;
                View button = confirmButton(dialog);
                System.out.println("start: dialog shows " + texts(dialog.getWindow().getDecorView()));
                if (button != null) {
                    System.out.println("start: clicks " + ((TextView) button).getText());
                    button.performClick();
                }
            }
        }
        System.out.println("start: stopped at " + activity.getClass().getName()
                + (activity.isFinishing() ? ", which finished" : "") + ": no further activity was started");
        return null;
    }

    /** The positive button of an alert dialog, else the last button-like text of the dialog's footer. */
    private static View confirmButton(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            return ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        }
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            return ((android.support.v7.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        }
        List<View> clickable = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), clickable, true);
        return clickable.isEmpty() ? null : clickable.get(clickable.size() - 1);
    }

    private static void collect(View view, List<View> out, boolean clickableOnly) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && (!clickableOnly || view.isClickable())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, clickableOnly);
            }
        }
    }

    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views, false);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    private static void printScreen(Activity activity) {
        System.out.println("start: " + activity.getClass().getSimpleName() + " shows "
                + texts(activity.getWindow().getDecorView()));
    }

    private static void writePng(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: wrote " + png);
    }
}
