package com.torbedor.iReader.read.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.ui.activity.ActivityChecker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Predicate;

/** The reader's tests: a two-chapter TXT book in the app's storage, opened the way the shelf opens it. */
public final class ReaderTestBook {
    public static final String CHAPTER_1 = "第一章 开始";
    public static final String CHAPTER_2 = "第二章 继续";

    private ReaderTestBook() {
    }

    /** The app as the shelf leaves it: storage mounted, consent given, the app initialised. Writes the book and returns its file. */
    public static File write(String name) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        ActivityChecker.confirmPrivacy(true); // as the privacy dialog's Agree does
        APP.initAPPData();
        File file = new File(PATH.getLocalBookDir(), name);
        file.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder(CHAPTER_1).append('\n');
        for (int i = 0; i < 150; i++) text.append("Apple line ").append(i).append(" of the first chapter.\n");
        text.append(CHAPTER_2).append('\n');
        for (int i = 0; i < 150; i++) text.append("Pear line ").append(i).append(" of the second chapter.\n");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("UTF-8"));
        }
        return file;
    }

    /** Opens the file as BookShelfBasePresenter.openBook does: an Intent to the reader with "FilePath". */
    public static ActivityController<Activity_BookBrowser_TXT> open(File file) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", file.getAbsolutePath());
        ActivityController<Activity_BookBrowser_TXT> controller =
                Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        idle(20);
        return controller;
    }

    public static BookBrowserFragment reader(Activity_BookBrowser_TXT activity) {
        return activity.mBrowserFragment;
    }

    /** The menu key: the reader's menu bar opens (after Util.INTERVAL, so its first tap is not taken for a repeat). */
    public static void openMenu(Activity_BookBrowser_TXT activity) throws InterruptedException {
        Thread.sleep(Util.INTERVAL);
        activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
        idle(5);
    }

    /**
     * A finger put on the view at (x, y) and lifted after holdMs, through the activity as the screen delivers it;
     * the first-use guide over the page (ReadCenterGuide), if shown, is first closed with a tap as a new user does.
     */
    public static void touch(Activity_BookBrowser_TXT activity, View view, int x, int y, int holdMs) throws InterruptedException {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() > 1 && decor.getChildAt(decor.getChildCount() - 1).hasOnClickListeners()) {
            decor.getChildAt(decor.getChildCount() - 1).performClick();
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        idle(5);
    }

    public static void idle(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The first shown view under root (depth first) that matches. */
    public static View find(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown text view under root with this text. */
    public static View findText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }
}
