package com.torbedor.iReader.read.Tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.torbedor.iReader.JNI.core;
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
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-aloud's pauses from outside the reader: the TtsController gets the TTS plugin's player class
 * (as the plugin installer hands it over) and speaks; two hours unattended or a phone call pause it.
 * (Starting it from the reader, its panel, notification and sleep timer: ReadAloudTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class TtsControllerTest {
    private TtsController controller;

    @Before
    public void startReadAloud() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tts.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("One.\nTwo.\nThree.\nFour.\nFive.\n".getBytes("UTF-8"));
        }
        core bookCore = new core(null);
        assertEquals(0, bookCore.openBook(file.getPath(), "UTF-8"));
        controller = new TtsController(APP.getAppContext(), bookCore, BaseBook.createBook(file.getPath()));
        controller.ttsPlugin = new PageTarget("plugin_tts");
        new TtsPluginCallback(controller).onPluginLoaded(SystemTtsPlayer.class);
        assertTrue(controller.isPlayerReady());
        // the device's speech engine is ready
        shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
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

    @Test
    public void pausingTellsTheListenerReadingStoppedAndResumingThatItStarted() {
        List<String> told = new ArrayList<>();
        controller.setListener((TtsStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TtsStateListener.class}, (proxy, method, args) -> {
                    told.add(method.getName());
                    return null;
                }));
        speakUntil(1);

        told.clear();
        controller.pause();
        assertTrue(told.toString(), told.contains("onTtsProgress") && !told.contains("onTtsRefresh"));
        told.clear();
        controller.resume();
        assertTrue(told.toString(), told.contains("onTtsRefresh") && !told.contains("onTtsProgress"));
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
}
