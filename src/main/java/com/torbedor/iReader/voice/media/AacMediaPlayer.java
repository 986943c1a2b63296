/*
 * Wraps an AacPlayer behind the IFocusPlayer interface. Each play request becomes a PrepareTask
 * posted to the main looper, which swaps in a freshly configured AacPlayer, sets its source, seeks
 * and starts it. The six listener objects built from this instance receive the AacPlayer callbacks
 * and forward duration, progress, buffering, completion and errors to the MediaCallback, while
 * setState stores playState and reports each change. With a non-zero pauseDelay the outgoing
 * player is parked in players instead of being stopped at once, and is released when the next
 * player is prepared. Audio focus is requested whenever start or seekTo resumes playback.
 */
package com.torbedor.iReader.voice.media;

import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.torbedor.aac.player.AacPlayer;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class AacMediaPlayer implements IFocusPlayer {
    /**
     * The current player; initPlayer replaces it on every source switch, so each method here acts
     * on whichever player was installed last.
     */
    AacPlayer player;

    MediaCallback callback;
    /**
     * 在使用切换播放源方式播放,而又没有打开预览模式时
     * 会缓存之算上一个播放器,方便下次切换播放源时快速切换
     * pauseDelay==0表示不缓存
     * 即当前只缓存一个
     */
    ArrayList<AacPlayer> players = new ArrayList<>();
    /**
     * Values set here are 0 idle, 1 after start before the player reports prepared (or while a
     * network source seeks), 3 playing and 4 paused; setState forces 0 while the player is in play
     * mode 2.
     */
    int playState = 0;//初始状态idle
    private static final String TAG = "TingMediaPlayer";
    private float speed = 1;
    /**
     * Mode of the last playInternal call: 0 from play and playPath, 1 from playAt, 2 from
     * playAsset; initPlayer passes it to each new player, and ProgressListener skips progress
     * reports when it is 2.
     */
    int playType;
    /**
     * Copied to every new player; zero makes PrepareTask stop the current player directly instead
     * of parking it in players.
     */
    int pauseDelay = 0;
    Handler handler;
    /**
     * PrepareTask sets exactly one of netUrl and localPath for each non-null url; seekTo reads
     * netUrl to report state 1 while a network source repositions.
     */
    String netUrl;
    String localPath;
    /**
     * Fraction from 0 to 1, written only by ProgressListener.
     */
    float progress;
    private PowerManager.WakeLock wakeLock;

    public AacMediaPlayer(MediaCallback mediaCallback) {
        callback = mediaCallback;
        // Main-looper handler, so the prepared and completion follow-ups always run on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
        focusManager = new AudioFocusManager(this);
        // Builds the first player with playType still at its default 0.
        initPlayer(playType);
    }

    public void playAsset(String uri, boolean autoStop) {
        String path = uri;
        String fileName = "";
        if (path.startsWith("asset://")) {
            fileName = path.substring(8);
            String destDir = DownloadComponentFactory.getInstance().createPathProvider(27).getRootDir();
            Util.copy(IreaderApplication.getContext(), fileName, destDir, fileName);
            path = destDir + fileName;
        }
        playInternal(path, null, 0, 2, autoStop);
    }

    /**
     * Mode 1, no key, and the old player is always stopped when it gets parked.
     */
    public void playAt(String url, float second) {
        playInternal(url, null, second, 1, true);
    }

    /**
     * 获取播放器模式
     * 缓存流/路径/网络流
     */
    public int getPlayMode() {
        return player.getPlayMode();
    }

    public void play(String url, String drm, float second, boolean autoStop) {
        playInternal(url, drm, second, 0, autoStop);
    }

    public void playPath(String path, String drm, float second) {
        playInternal(path, drm, second, 0, true);
    }

    /**
     * playType is stored before the task runs so the task's initPlayer picks up the new mode; the
     * switch itself happens later on the main thread, so this returns before the player changes.
     */
    public void playInternal(final String url, final String drm, final float second, final int playerType,
                             final boolean autoStop) {
        playType = playerType;
        PrepareTask task = new PrepareTask(this, url, playerType, autoStop, drm, second);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(task);
    }

    public void seekTo(float second) {
        // For a network source the callback first sees 1, then 3 once seek and start return.
        if (netUrl != null) {
            setState(1);
        }
        long now = System.currentTimeMillis();
        player.seekTo(second);
        player.start();
        focusManager.requestFocus();
        long pass = System.currentTimeMillis() - now;
        logElapsed("seekTo", pass);
        setState(3);
    }

    @Override
    public void start() {
        LOG.D("play_net_fast", "start");
        long now = System.currentTimeMillis();
        player.start();
        focusManager.requestFocus();
        long pass = System.currentTimeMillis() - now;
        logElapsed("start", pass);
        // A prepare state of 2 counts as ready and reports 3; otherwise 1 is reported and
        // PreparedListener later sets 3.
        if (player.getPrepareSate() == 2) {
            setState(3);
        } else {
            setState(1);
        }
    }

    @Override
    public void pause() {
        player.pauseDelay();
        setState(4);
        // Unless the player's own state is 3 or 7, the pause turns into a full stop, so the
        // callback sees 4 and then 0.
        if (player.getPlayState() != 3 && player.getPlayState() != 7) {
            stop();
        }
    }

    @Override
    public void stop() {
        // Any stop re-enables switching regardless of the player's mode.
        readyToSwitch = true;
        player.stopDelay();
        setState(0);
    }

    public int getState() {
        return playState;
    }

    public int getDataSourceType() {
        return player.getDataSourceType();
    }

    final void setState(int state) {
        // A player in mode 2 always reports 0, whatever state is passed, so isPlaying stays false
        // for it.
        if (player.getPlayMode() == 2) {
            this.playState = 0;
        } else {
            this.playState = state;
        }
        if (callback != null) {
            callback.onStateChanged(playState);
        }
    }

    @Override
    public boolean isPlaying() {
        return AacMediaPlayer.this.getState() == 3;
    }

    public void setSpeed(float speed1) {
        AacPlayer play = player;
        // Stored so later players built by initPlayer inherit the speed.
        speed = speed1;
        play.setSpeed(speed);
    }

    public void seekBy(int offset) {
        player.seekBy(offset);
    }

    public float getProgress() {
        return progress;
    }

    private PreparedListener preparedListener = new PreparedListener(this);

    private ErrorListener errorListener = new ErrorListener(this);

    private CompletionListener completionListener = new CompletionListener(this);

    private NetworkListener networkListener = new NetworkListener(this);

    private ProgressListener progressListener = new ProgressListener(this);

    private LoadingListener loadingListener = new LoadingListener(this);

    /**
     * Always creates a new AacPlayer and wires the shared listener instances to it; the previous
     * player is left as it is, which is why PrepareTask stops or parks it first.
     */
    final void initPlayer(int playerType) {
        player = new AacPlayer();
        player.setContext(IreaderApplication.getContext());
        player.setOnPreparedListener(preparedListener);
        player.setNetWorkListener(networkListener);
        player.setOnCompletionListener(completionListener);
        player.setOnProgressListener(progressListener);
        player.setOnErrorListener(errorListener);
        player.setPlayMode(playerType);
        // Reads the field playType, not the argument; mode 2 always plays at 1.0, the others at
        // the last speed set.
        player.setSpeed(playType == 2 ? 1.0f : speed);
        player.setPauseDelay(pauseDelay);
        player.setOnLoadingListener(loadingListener);
    }

    /**
     * Detaches callbacks from the current player so, once parked, it no longer reports to this
     * wrapper's callback.
     */
    public void releaseListeners() {
        player.setOnPreparedListener(null);
        player.setNetWorkListener(null);
        player.setOnProgressListener(null);
        player.setOnCompletionListener(null);
        player.setOnErrorListener(null);
    }

    /**
     * Walks backward so remove(i) never shifts an entry not yet visited; false keeps mode 2
     * players, true stops and removes every entry.
     */
    public void releasePreviousPlayers(boolean includeCache) {
        for (int i = players.size() - 1; i >= 0; i--) {
            AacPlayer pre = players.get(i);
            if (includeCache || pre.getPlayMode() != 2) {
                pre.stopDelay();
                players.remove(i);
            }
        }
    }

    /**
     * Returns the most recently added mode 2 player, or null when none is parked.
     */
    final AacPlayer findCachedPlayer() {
        AacPlayer cache = null;
        AacPlayer tmp;
        for (int i = players.size() - 1; i >= 0; i--) {
            tmp = players.get(i);
            if (tmp.getPlayMode() == 2) {
                cache = tmp;
                break;
            }
        }
        return cache;
    }

    /**
     * Applies to the current player now and to every player initPlayer builds later.
     */
    public void setPauseDelay(int delay) {
        pauseDelay = delay;
        player.setPauseDelay(pauseDelay);
    }

    private AudioFocusManager focusManager;

    public void setReadyToSwitch(boolean readyToSwitch) {
        // Enabling only takes effect when the mode is not 2 or the player's state is 4 or 5;
        // disabling always applies.
        if (readyToSwitch) {
            this.readyToSwitch = getPlayMode() != 2 || player.getPlayState() == 4
                    || player.getPlayState() == 5;
        } else {
            this.readyToSwitch = false;
        }
    }

    /**
     * 是否允许播放器切换
     */
    boolean readyToSwitch = true;

    @VersionCode(10600)
    public static int getDurationSeconds(AacPlayer player) {
        // Truncating division, e.g. 125700 gives 125; a null player gives 0.
        return player == null ? 0 : player.getDuration() / 1000;
    }

    @VersionCode(10600)
    public static int toSeconds(int position) {
        // Truncates the same way, e.g. 999 gives 0 and 1500 gives 1.
        return position / 1000;
    }

    private void logElapsed(String method, long pass) {
    }
}
