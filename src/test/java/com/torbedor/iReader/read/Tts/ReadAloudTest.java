package com.torbedor.iReader.read.Tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.read.ui.ReaderTestBook;
import com.torbedor.iReader.tools.Util;
import com.torbedor.ttsplugin.SystemTtsPlayer;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

/**
 * Read aloud from the reader opened as the shelf opens it: the "more" menu's read-aloud item (a
 * forbidden book only gets the toast), the player that the plugin's loader hands over speaks, the
 * notification pauses and resumes it, the panel changes the voice, its sleep timer stops reading
 * after the chosen entry's minutes, and its exit ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    @Test
    public void theMenuStartsReadAloudAndItsPanelNotificationAndTimerWork() throws Exception {
        ShadowTextToSpeech.addVoice(new Voice("en-us-a", Locale.US, 300, 200, false, null));
        ShadowTextToSpeech.addVoice(new Voice("en-gb-b", Locale.UK, 300, 200, false, null));
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("tts.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        // a book whose properties (as the core reads them from an online book) forbid read aloud
        Book_Property forbidding = new Book_Property("tts", 1, 0);
        forbidding.setProperty(Book_Property.PROPERTY_KEY_FORBIDEN_FEATURES, Book_Property.FORBIDEN_FLAG_TTS);
        Field property = BaseBook.class.getDeclaredField("mProperty");
        property.setAccessible(true);
        property.set(reader.book, forbidding);
        clickReadAloud(activity);
        assertEquals(activity.getString(R.string.book_forbiden_tts), ShadowToast.getTextOfLatestToast());

        property.set(reader.book, null); // a local book: allowed
        clickReadAloud(activity);
        // the first time, a one-time tip (DownloadPanel) shows: read aloud starts once it is closed
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The plugin's loader runs on its own thread; no plugin is installed, so its install is offered.
        for (int i = 0; i < 100 && find(ShadowDialog.getLatestDialog(), activity.getString(R.string.tts_dlg_notinstall_message)) == null; i++) {
            ReaderTestBook.idle(1);
        }
        assertNotNull(find(ShadowDialog.getLatestDialog(), activity.getString(R.string.tts_dlg_notinstall_message)));
        ShadowDialog.getLatestDialog().dismiss();

        Field field = BookBrowserFragment.class.getDeclaredField("mTtsController");
        field.setAccessible(true);
        TtsController controller = (TtsController) field.get(reader);
        start(controller);
        find(activity, Locale.UK.getDisplayName()).performClick(); // the panel's voice entry
        assertEquals("en-gb-b", shadowOf(engine()).getCurrentVoice().getName());
        // The engine's callbacks run on the main looper: while playing, it is run a task at a time.
        assertEquals(reader.book.getBookItem().mName, showNotification().extras.getString(Notification.EXTRA_TITLE));
        Intent button = new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"); // the notification's play button
        activity.sendBroadcast(button);
        ReaderTestBook.idle(1);
        assertEquals(TTSStatus.Pause, controller.getStatus());
        activity.sendBroadcast(button); // resumes, and closes the panel
        speakUntil(spoken() + 1);
        assertEquals(TTSStatus.Play, controller.getStatus());

        start(controller);
        find(activity, "Sleep timer").performClick();
        find(activity, "15 min").performClick();
        speakUntil(spoken() + 1); // a piece is done: the timer's clock starts
        ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
        speakUntil(spoken() + 2);
        assertEquals(TTSStatus.Play, controller.getStatus());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        for (int i = 0; controller.isPlayerReady(); i++) {
            assertTrue(i < 1000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(engine()).isShutdown());
        ReaderTestBook.idle(3);
        assertNull(find(activity.getWindow().getDecorView(), "Exit read aloud"));

        start(controller);
        find(activity, "Exit read aloud").performClick();
        assertFalse(controller.isPlayerReady());
        assertTrue(shadowOf(engine()).isShutdown());
    }

    /** The plugin's main class handed over as TtsPlugin hands it to the reader's callback, and the engine ready. */
    private static void start(TtsController controller) {
        new TtsPluginCallback(controller).onPluginLoaded(SystemTtsPlayer.class);
        shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        speakUntil(1);
        assertEquals(TTSStatus.Play, controller.getStatus());
    }

    private static int spoken() {
        return shadowOf(engine()).getSpokenTextList().size();
    }

    private static void speakUntil(int n) {
        for (int i = 0; spoken() < n; i++) {
            assertTrue("the engine was given " + spoken(), i < 1000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static void clickReadAloud(Activity_BookBrowser_TXT activity) throws InterruptedException {
        View more = activity.findViewById(R.id.read_more);
        if (more == null || !more.isShown()) {
            ReaderTestBook.openMenu(activity);
            more = activity.findViewById(R.id.read_more);
        }
        Thread.sleep(Util.INTERVAL);
        more.performClick();
        ReaderTestBook.idle(2);
        find(ShadowDialog.getLatestDialog(), activity.getString(R.string.read_aloud)).performClick();
        ReaderTestBook.idle(3);
    }

    /** The service that the controller started shows the notification. */
    private static Notification showNotification() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!TTSService.ACTION_SHOW_NOTIFICATION.equals(intent.getAction()));
        Robolectric.buildService(TTSService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static TextToSpeech engine() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    private static View find(Dialog dialog, String text) {
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(Activity_BookBrowser_TXT activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        return view;
    }

    /** The clickable view (or its clickable parent) showing the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
