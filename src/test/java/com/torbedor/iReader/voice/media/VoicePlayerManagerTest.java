package com.torbedor.iReader.voice.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import app.club.fee.ClubFeeHelper;
import com.torbedor.aac.datasource.AacNetDataSource;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.LocalHttpsServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.AudioApi;

/**
 * Audio books as the player screen drives them: VoicePlayerManager plays a chapter that was
 * downloaded (its audio file and the token it was bought with are on the phone) through
 * AacMediaPlayer and AacPlayer on the framework's MediaPlayer; or one of an album of the content
 * server stand-in, whose chapter list the player page loads and whose free chapters are streamed.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
public class VoicePlayerManagerTest {
    private static final int TYPE = 26;
    private static int sBooks = 9000;
    private VoicePlayerManager manager;
    private int book;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalHttpsServer.content();
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        manager = VoicePlayerManager.getInstance();
        // the manager lives as long as the app: each test plays a book of its own
        book = ++sBooks;
    }

    @Test
    public void playsADownloadedChapterToItsEndThenTheNext() throws Exception {
        List<ChapterBean> chapters = new ArrayList<>();
        chapters.add(downloaded(1, 5000));
        chapters.add(downloaded(2, 8000));
        manager.setChapters(chapters, "Book");

        manager.playChapter(book, 1, TYPE, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(manager.isPlayingChapter(book, 1));
        assertEquals(5, manager.getCurrentChapter().mDuration);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, manager.getCurrentChapter().mPosition);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(manager.isPlayingChapter(book, 2));
        assertEquals(8, manager.getCurrentChapter().mDuration);
    }

    @Test
    public void aPausedChapterPlayedAgainGoesOnWhereItWasPaused() throws Exception {
        List<ChapterBean> chapters = new ArrayList<>();
        chapters.add(downloaded(1, 10000));
        manager.setChapters(chapters, "Book");
        manager.playChapter(book, 1, TYPE, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        manager.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(manager.isPlayingChapter(book, 1));
        int paused = manager.getCurrentChapter().mPosition;
        assertTrue(paused >= 3);

        manager.playChapter(book, 1, TYPE, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(manager.isPlayingChapter(book, 1));
        assertEquals(paused, manager.getCurrentChapter().mPosition);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused + 1, manager.getCurrentChapter().mPosition);
    }

    @Test
    public void sleepTimerPausesTheChapterWhenItRunsOut() throws Exception {
        List<ChapterBean> chapters = new ArrayList<>();
        chapters.add(downloaded(1, 600000));
        manager.setChapters(chapters, "Book");
        manager.playChapter(book, 1, TYPE, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(manager.isPlayingChapter(book, 1));

        PluginRely.startAlarmClock(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(manager.isPlayingChapter(book, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(manager.isPlayingChapter(book, 1));
        assertFalse(manager.mediaPlayer.isPlaying());
        int position = manager.getCurrentChapter().mPosition;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(position, manager.getCurrentChapter().mPosition);
    }

    @Test
    public void aChapterFileThePlayerCannotOpenIsReportedAndNothingPlays() throws Exception {
        List<ChapterBean> chapters = new ArrayList<>();
        chapters.add(downloaded(1, 5000));
        manager.setChapters(chapters, "Book");
        String path = DownloadComponentFactory.getInstance().createPathProvider(TYPE).getAbkPath(String.valueOf(book), 1);
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        final List<Exception> errors = new ArrayList<>();
        PlayStateListener listener = new PlayStateListener() {
            @Override
            public void onMediaError(int errorCode, int bufferProgress, Exception e) {
                errors.add(e);
            }
        };
        manager.addListener(listener);

        manager.playChapter(book, 1, TYPE, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, errors.size());
        assertEquals(VoicePlayerManager.STATE_IDLE, manager.getPlayState());
        assertFalse(manager.mediaPlayer.isPlaying());
        manager.removeListener(listener);
    }

    @Test
    public void theServersAlbumListsItsChaptersAndPlaysAFreeOneButNotAPricedOne() throws Exception {
        // on wifi, so no mobile-data question comes first
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the player page loads the album's chapters and makes them its play list
        final Map<Integer, ChapterBean> chapters = new ConcurrentHashMap<>();
        PluginRely.loadChapterList(TYPE, AudioApi.ALBUM, 0, 100, new PluginRely.OnChapterLoadListener() {
            @Override
            public void onFinish(int bookId, int status, String json, Map loaded) {
                chapters.putAll(loaded);
            }

            @Override
            public void onError(Exception e) {
            }
        }, 0);
        waitFor(() -> chapters.size() == 3);
        assertEquals("Chapter 1: The Road", chapters.get(1).mChapterName);
        assertEquals("Chapter 3: The Town", chapters.get(3).mChapterName);
        assertFalse(chapters.get(3).isAsset());
        PluginRely.setPlaylist(new ArrayList<>(chapters.values()), "Three Roads");
        // the player reads a streamed chapter as a 3 s clip
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("MediaDataSource"), new ShadowMediaPlayer.MediaInfo(3000, 100));

        manager.playChapter(AudioApi.ALBUM, 1, TYPE, false);
        waitFor(() -> manager.isPlayingChapter(AudioApi.ALBUM, 1));
        assertTrue(manager.isPlayingChapter(AudioApi.ALBUM, 1));
        ChapterBean free = manager.getCurrentChapter();
        assertTrue(free.mMediaUrl.endsWith("/files/audio/" + AudioApi.ALBUM + "/1.wav"));
        // what the player streams (Robolectric's player reads none): the chapter's audio, from the server
        AacNetDataSource stream = new AacNetDataSource(RuntimeEnvironment.getApplication(), free.mMediaUrl, BASE64.decode(free.mToken));
        byte[] head = new byte[4];
        assertEquals(4, stream.readAt(0, head, 0, 4));
        stream.close();
        assertEquals("RIFF", new String(head, "US-ASCII"));

        manager.playChapter(AudioApi.ALBUM, 3, TYPE, false);
        // not sold: the player keeps the chapter's order page, to open it as the fee screen
        waitFor(() -> ClubFeeHelper.getInstance().resumeBundle != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ClubFeeHelper.getInstance().resumeBundle.getString("orderURL").contains("/zybk/api/ting/order/page?"));
        assertFalse(manager.isPlayingChapter(AudioApi.ALBUM, 3));
        assertEquals(null, manager.getCurrentChapter().mToken);
        assertEquals(null, DownloadComponentFactory.getInstance().createFileManager(TYPE).loadAssetBean(AudioApi.ALBUM, 3));
    }

    @Test
    public void theNotificationShowsTheCoverThatTheBookKeeps() throws Exception {
        List<ChapterBean> chapters = new ArrayList<>();
        chapters.add(downloaded(1, 5000));
        manager.setChapters(chapters, "Book");
        // the cover as the shelf and the downloads keep it
        File cover = new File(PATH.getCoverPathName(TYPE, book));
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[16]);
        }

        manager.playChapter(book, 1, TYPE, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent shown = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("com.torbedor.ireader.voice.shownotification".equals(started.getAction())
                    && started.getIntExtra("albumId", 0) == book) {
                shown = started;
            }
        }
        assertEquals(cover.getPath(), shown.getStringExtra("coverpath"));
    }

    @Test
    public void anAlbumsAudioCountIsTheChapterTotalTheServerGave() throws Exception {
        final Map<Integer, ChapterBean> chapters = new ConcurrentHashMap<>();
        PluginRely.loadChapterList(PluginRely.BOOKTYPE_VOICE2, AudioApi.ALBUM, 0, 100, new PluginRely.OnChapterLoadListener() {
            @Override
            public void onFinish(int bookId, int status, String json, Map loaded) {
                chapters.putAll(loaded);
            }

            @Override
            public void onError(Exception e) {
            }
        }, 0);
        waitFor(() -> chapters.size() == 3);
        assertEquals(3, chapters.size());
        assertEquals(3, PluginRely.getAudioCount(AudioApi.ALBUM));
    }

    /** Idles the main looper until done, in real time, for the app's worker threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** A chapter as a download leaves it: its audio file, and the token it was bought with. */
    private ChapterBean downloaded(int chapterId, int durationMs) throws Exception {
        String path = DownloadComponentFactory.getInstance().createPathProvider(TYPE)
                .getAbkPath(String.valueOf(book), chapterId);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        AlbumAssetBean asset = new AlbumAssetBean();
        asset.mAlbumId = book;
        asset.mAudioId = chapterId;
        asset.mToken = BASE64.encode("bought".getBytes("UTF-8"));
        asset.mTokenType = "3";
        asset.mUrl = "http://127.0.0.1/audio/" + book + "/" + chapterId + ".aac";
        DownloadComponentFactory.getInstance().createFileManager(TYPE).saveAssetBean(asset);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
        ChapterBean chapter = new ChapterBean();
        chapter.mBookId = book;
        chapter.mChapterId = chapterId;
        chapter.mType = TYPE;
        return chapter;
    }
}
