package com.torbedor.iReader.read.Tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PageTarget;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.ttsplugin.SystemTtsPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Read-aloud as the reader drives it: the reader's TtsController gets the TTS plugin's player
 * class (as the plugin installer hands it over), the speech engine reports it is ready, and the
 * book's paragraphs are spoken from the reading position.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsControllerTest {
    private TtsController controller;
    private final List<Integer> timeouts = new ArrayList<>();
    private boolean hidden;

    @Before
    public void startReadAloud() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tts.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("One.\nTwo.\nThree.\nFour.\nFive.\n".getBytes("UTF-8"));
        }
        core bookCore = new core(null);
        assertEquals(0, bookCore.openBook(file.getPath(), "UTF-8"));
        controller = new TtsController(APP.getAppContext(), bookCore, BaseBook.createBook(file.getPath()));
        controller.setListener(new Recorder());
        controller.ttsPlugin = new PageTarget("plugin_tts");
        new TtsPluginCallback(controller).onPluginLoaded(SystemTtsPlayer.class);
        assertTrue(controller.isPlayerReady());
        // the device's speech engine is ready
        shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void readsTheBookAloudAndPausesResumesAndStops() {
        speakUntil(1);
        assertEquals(TTSStatus.Play, controller.getStatus());
        assertEquals(Arrays.asList("One."), spoken());

        controller.pause();
        idle();
        assertEquals(TTSStatus.Pause, controller.getStatus());
        assertTrue(shadowOf(engine()).isStopped());
        assertEquals(Arrays.asList("One."), spoken());

        controller.resume();
        idle();
        assertEquals(TTSStatus.Play, controller.getStatus());
        List<String> spoken = spoken();
        assertEquals(Arrays.asList("Two.", "Three.", "Four.", "Five."), spoken.subList(spoken.size() - 4, spoken.size()));

        controller.stop(BID.FeeType.notRecord, true);
        idle();
        assertNull(controller.getStatus());
        assertTrue(hidden);
        assertTrue(shadowOf(engine()).isShutdown());
    }

    @Test
    public void sleepTimerStopsReadingOnceItsMinutesArePlayed() {
        controller.startTimer(2);
        speakUntil(2); // "One." is done: the timer's clock starts
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        speakUntil(3);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        speakUntil(4);
        assertEquals(TTSStatus.Play, controller.getStatus());
        assertEquals(Arrays.asList(1), timeouts);
        assertFalse(hidden);

        idle();
        assertFalse(controller.isPlayerReady());
        assertTrue(hidden);
        assertTrue(shadowOf(engine()).isShutdown());
        assertEquals(4, spoken().size());
    }

    @Test
    public void twoHoursWithoutTheReaderBeingUsedPausesReading() {
        speakUntil(2);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(121));
        idle();
        assertEquals(TTSStatus.Pause, controller.getStatus());
        assertTrue(controller.isPlayerReady());
        assertEquals(3, spoken().size());
    }

    @Test
    public void aPhoneCallPausesReadingAndOnlyThatPauseEndsWithIt() {
        speakUntil(1);
        AudioManager audio = (AudioManager) APP.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(TTSStatus.Pause, controller.getStatus());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(TTSStatus.Play, controller.getStatus());

        controller.pause();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(TTSStatus.Pause, controller.getStatus());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(controller.isPlayerReady());
    }

    /** Runs the main looper a task at a time until the engine was given the n-th piece. */
    private void speakUntil(int n) {
        for (int i = 0; spoken().size() < n; i++) {
            assertTrue("the engine was given " + spoken(), i < 1000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextToSpeech engine() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    private static List<String> spoken() {
        return shadowOf(engine()).getSpokenTextList();
    }

    private class Recorder implements TtsStateListener {
        @Override
        public void onTtsHideWindow() {
            hidden = true;
        }

        @Override
        public void onTtsModeChanged(int mode) {
        }

        @Override
        public void onTtsProgress() {
        }

        @Override
        public void onTtsRefresh() {
        }

        @Override
        public void onTtsStart() {
        }

        @Override
        public void onTtsStatus(TTSStatus status) {
        }

        @Override
        public void onTtsTimeoutChanged(int remaining) {
            timeouts.add(remaining);
        }
    }
}
