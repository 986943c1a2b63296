/*
 * Coordinates voice playback as one main-thread singleton: a chapter request is matched against
 * the chapter list, then the manager either seeks, plays a local file or stream, shows a
 * mobile-network prompt, or asks the fee helper for an order before driving the AacMediaPlayer.
 * Player, alarm and account events come back through callback objects that hold this instance. The
 * state-change methods pass them to a weight-ordered listener set. currentChapter, chapterList,
 * playState and the pending flag are shared by all these paths. DRM failures go through
 * handleError, and message 412 on the handler brings a token retry or a dialog.
 */
package com.torbedor.iReader.voice.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.club.fee.ClubFeeHelper;
import app.club.fee.FeeUrlBuilder;
import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.ReadStateCache;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ChoiceDialogHelper;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.exception.DrmException;
import com.torbedor.net.HttpChannel;
import voice.playentry.VoiceConstants;
import stat.StatLogger;
import statevent.EventType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class VoicePlayerManager implements PlaybackController {

    public static final int STATE_NONE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_ERROR = 4;

    //单例
    private static VoicePlayerManager sInstance = new VoicePlayerManager();
    /**
     * 章节 列表
     */
    public List<ChapterBean> chapterList;
    public String bookName;
    public ChapterBean currentChapter;
    /**
     * Last state reported to listeners; the setters also store 5 and 4 directly, so it can hold
     * values beyond the declared constants.
     */
    private int playState = STATE_IDLE;
    /**
     * Set by pause and stop and cleared by each startPlayback.
     */
    boolean userPaused;
    private String tag;
    int currentBookId;
    int currentChapterId;
    int mediaType;
    public AacMediaPlayer mediaPlayer;
    @VersionCode(10800)
    VoiceMediaPlayerImpl feeListener;
    public boolean showNoWifiTip = true;
    private ChoiceDialogHelper noWifiDialog;
    public boolean noWifiTipShown;
    /**
     * Ordered by WeightComparator; a TreeSet treats listeners that compare equal as duplicates and
     * keeps only the first.
     */
    TreeSet<PlayStateListener> listeners = new TreeSet<>(new WeightComparator());
    /**
     * Token type sent with DRM token requests; playLocalOrRemote overwrites it from the album
     * asset, and handleError restores "3" when it is blank.
     */
    String tokenType = "3";
    String vipCode = "";
    /**
     * Quality from the last loaded album asset; resolveQuality uses it as a fallback and to pick
     * the alternate quality on retry.
     */
    int quality;
    public int albumBookId;
    public List<Integer> albumChapterIds;
    /**
     * Set only by the 412 handler message, true just for the single-button dialog of DRM status 3.
     */
    boolean drmDialogShown;
    private float speed = 1;//倍速。
    private final int maxRecordCount = 2000;
    /**
     * Played-chapter keys, capped at maxRecordCount by dropping the oldest entry; a copy-on-write
     * list lets lookups run while entries are added.
     */
    private CopyOnWriteArrayList<String> recordedKeys = new CopyOnWriteArrayList<String>();
    /**
     * Bound to the main looper so PlayHandlerCallback always runs on the UI thread.
     */
    Handler handler;
    private MediaCallback playerCallback = new MediaPlayListener(this);
    private AlarmClock.ClockTimerCallback eventCallback = new ClockTimerListener(this);
    /**
     * Quality values already tried for the current playback, cleared on each startPlayback.
     */
    private Set<Integer> retryCodes;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private final IAccountChangeCallback accountChangeCallback = new AccountChangeListener(this);
    /**
     * True while switching to a different chapter; setPlayState stores state but skips listener
     * callbacks until this is cleared in startPlayback.
     */
    private boolean pending;
    /**
     * Reset to null on each startPlayback; handleError compares it with "bookId_chapterId_play" to
     * decide whether a failure is final.
     */
    String playSessionKey;

    private VoicePlayerManager() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException(
                    "must invoke methods in main thread");
        }
        // Handler and player are built before any listener is registered, so callbacks fired
        // during registration already find them.
        handler = new Handler(Looper.getMainLooper(), new PlayHandlerCallback());
        mediaPlayer = new AacMediaPlayer(playerCallback);
        feeListener = new VoiceMediaPlayerImpl();

        // The fee listener and the task dispatcher are always present; other listeners are added
        // through addListener.
        listeners.add(feeListener);
        listeners.add(new PlayTaskDispatcher());
        AlarmClock.getInstance().addCallback(eventCallback);
        Account.getInstance().addAccountChangeCallback(accountChangeCallback);
    }

    public static VoicePlayerManager getInstance() {
        return sInstance;
    }

    public synchronized void addListener(PlayStateListener listener) {
        // A listener reporting weight 1 is given a fresh sequence number, so several of them do
        // not compare equal and get dropped by the TreeSet.
        if (listener.getWeight() == 1) {
            listener.setWeight(WeightComparator.nextSequence());// 自动获得编号
        }

        listeners.add(listener);
    }

    public synchronized void removeListener(PlayStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public ChapterBean getCurrentChapter() {
        return currentChapter;
    }

    /**
     * Returns the in-memory chapter when it belongs to this book; otherwise reads the saved JSON
     * record from the book type's play-task info path. Gives null when the book is not in the
     * database or when reading or parsing fails, which is only printed.
     */
    public ChapterBean loadBookChapter(int bookId) {
        if (currentChapter != null && currentChapter.mBookId == bookId) {
            return currentChapter;
        }
        BookItem item = DBAdapter.getInstance().queryBookID(bookId);
        ChapterBean result = null;
        if (item != null) {
            try {
                result = JSON.parseObject(FILE.read(DownloadComponentFactory.getInstance()
                        .createPathProvider(item.mType).getPlaytaskerInfoPath("" + bookId)), ChapterBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    /**
     * Any book other than the current chapter's is reported as STATE_IDLE, even if playback state
     * is something else.
     */
    public int getPlayStateOfBook(int bookId) {
        if (currentChapter != null && currentChapter.mBookId == bookId) {
            return playState;
        }
        return STATE_IDLE;
    }

    public int getPlayStateOfChapter(int bookId, int chapterId) {
        if (currentChapter != null && currentChapter.mBookId == bookId && currentChapter.mChapterId == chapterId) {
            return playState;
        }
        return STATE_IDLE;
    }

    public boolean isPlayingChapter(int bookId, int chapterId) {
        if (currentChapter == null) return false;
        return currentChapter.mBookId == bookId &&
                currentChapter.mChapterId == chapterId &&
                getPlayState() == STATE_PLAYING;
    }


    /**
     * Clears the list only when the current chapter matches both book and type; with no current
     * chapter it does nothing.
     */
    public void clearChapters(int type, int bookId) {
        if (currentChapter == null) return;

        if (currentChapter.mBookId == bookId && currentChapter.mType == type) {
            chapterList.clear();
        }
    }

    public int getMediaState() {
        return mediaPlayer.getDataSourceType();

    }

    @Override
    public void play(int id, int order, int type) {
        playChapter(id, order, type, false);
    }

    /**
     * A percent of -1 tells startPlayback to look up the saved position instead of using a given
     * start point.
     */
    public void playChapter(int bookId, int chapterId, int type, boolean needPlayFeeGuide) {
        ChapterBean target = new ChapterBean();
        target.mBookId = bookId;
        target.mChapterId = chapterId;
        target.mType = type;
        target.percent = -1f;
        target.needPlayFeeGuide = needPlayFeeGuide;
        startPlayback(target);
    }


    public void startPlayback(ChapterBean target) {
        // Playback requests are dropped silently while the login or fee activity is in front.
        Activity activity = APP.getCurrActivity();
        //登录页、ActivityFee 页面时不允许播放
        if (activity != null
                && (activity.getClass() == LoginActivity.class
                || activity.getClass() == ActivityFee.class)) {
            return;
        }
        if (mediaPlayer == null || !PluginRely.isSupportPlayVoice()) {
            //播放器不存在或不支持放声，返回
            PluginRely.showToast("本设备不支持音频播放");
            return;
        }

        //开始播放
        startVoiceService(APP.getAppContext());
        if (chapterList == null) {
            chapterList = new ArrayList<>();
        }

        if (retryCodes == null) {
            retryCodes = new HashSet<>();
        }
        // Clearing per playback lets each new request try every quality again.
        retryCodes.clear();

        mediaType = target.mType;

        if (target.percent == -1f) {
            // Requesting the chapter that is already playing is a no-op when no start point was
            // given.
            if (isCurrentChapter(target.mBookId, target.mChapterId)
                    && mediaPlayer.getState() == STATE_PLAYING) return;
            target.percent = 0f;
            ChapterBean record = loadBookChapter(target.mBookId);
            if (record != null && record.mChapterId == target.mChapterId) {
                // Resumes from the saved record plus any seek offset, e.g. position 30000 plus
                // seekBy 15000 over duration 90000 gives 45000*100/90000*0.01 = 0.5.
                target.percent = (record.mPosition + target.seekBy) * 100f / record.mDuration * 0.01f;
            }
            // Past the end, a request with an offset clamps to 1 while a plain resume restarts at
            // 0.
            if (target.percent >= 1) target.percent = target.seekBy != 0 ? 1 : 0;

        }
        pending = !isCurrentChapter(target.mBookId, target.mChapterId);
        boolean pausePending = false;
        // Switching away from a playing, preparing or failed chapter stops the player; otherwise
        // the player is paused later, in the local branch, unless play mode is 2.
        if ((mediaPlayer.getState() == STATE_ERROR || mediaPlayer.getState() == STATE_PLAYING
                || mediaPlayer.getState() == STATE_PREPARING) && pending) {
            mediaPlayer.stop();
        } else {
            pausePending = mediaPlayer.getPlayMode() != 2;
        }
        // Reuses the stored ChapterBean so its token, URL and duration survive, copying only the
        // request flags from the new target.
        ChapterBean localTarget = findChapter(target.mBookId, target.mChapterId);

        if (localTarget == null) {
            chapterList.add(target);
            localTarget = target;
        } else {
            localTarget.percent = target.percent;
            localTarget.checkNet = target.checkNet;
            localTarget.playFree = target.playFree;
            localTarget.needPlayFeeGuide = target.needPlayFeeGuide;
        }
        final ChapterBean current = currentChapter;
        // Moving to another chapter of the same book after an owned or album chapter forces the
        // fee guide to play.
        if (current != null && current.mBookId == target.mBookId && current.mChapterId != target.mChapterId) {
            //上一个播放章节已购买,继续播放弹出收费提示
            if (current.isAsset() || isInAlbum(current)) {
                localTarget.needPlayFeeGuide = true;
            }
        }
        localTarget.mFilePath = DownloadComponentFactory.getInstance()
                .createPathProvider(localTarget.mType).getAbkPath("" + localTarget.mBookId, localTarget.mChapterId);
        //更新 当前 章节
        if (!TextUtils.isEmpty(target.mBookName)) {
            bookName = target.mBookName;
        }
        userPaused = false;
        currentBookId = localTarget.mBookId;
        currentChapterId = localTarget.mChapterId;
        currentChapter = localTarget;
        // Derives the start position from the fraction, e.g. duration 90000 with percent 0.5 gives
        // 45000.
        currentChapter.mPosition = (int) (currentChapter.mDuration * localTarget.percent);
        // Listeners learn the new chapter before any playback or network call is made.
        onChapterLoaded(currentChapter);
        playSessionKey = null;
        int state = mediaPlayer.getState();
        float percent;
        // In play mode 1 with a preview length, the fraction is rescaled to the preview, e.g. 0.1
        // of 600 over a preview of 120 gives 0.5; values above 1 fall to the replay branch.
        if (mediaPlayer.getPlayMode() == 1 && localTarget.preAudioDuration != 0) {
            percent = localTarget.percent * localTarget.mDuration / localTarget.preAudioDuration;
        } else {
            percent = localTarget.percent;
        }
        // currentChapter was just set to localTarget, so this seeks in place whenever the player
        // is playing or failed and the fraction is at most 1.
        if (isCurrentChapter(localTarget.mBookId, localTarget.mChapterId) && percent <= 1
                && (state == STATE_PLAYING || state == STATE_ERROR)) {
            mediaPlayer.seekTo(percent);
        } else {

            // No local file and no played record: playback needs the network, so stale player
            // state is stopped and released first.
            if (!FILE.isExist(localTarget.mFilePath) && isNotRecorded(localTarget.mBookId, localTarget.mChapterId)) {
                // With no network, or when a preview has already reached its preview length
                // outside play mode 2, the player is stopped instead of left running.
                if (Device.getCurrentNetType() == -1 ||
                        (currentChapter.isPreview && currentChapter.preAudioDuration > 0
                                && currentChapter.percent * currentChapter.mDuration >= currentChapter.preAudioDuration
                                && mediaPlayer.getPlayMode() != 2)) {
                    //无 可用网络 以及 仅支持本地播放的情况清空
                    mediaPlayer.stop();
                }
                mediaPlayer.releaseListeners();
                pending = false;

                // The network prompt is shown at most once, guarded by noWifiTipShown; later
                // requests that would need it start nothing.
                if (!showNoWifiTip || Device.getCurrentNetType() == -1
                        || Device.getCurrentNetType() == 3) {
                    // 不提示、无网络或在 wifi 下时直接请求播放
                    playRemote(localTarget, localTarget.percent, 7);
                } else if (!noWifiTipShown) {
                    //没有展示过网络弹窗
                    noWifiDialog = new ChoiceDialogHelper(APP.getString(R.string.audio_play_no_wifi_tip), APP.getString(R.string.no_reminding));
                    noWifiDialog.showDialog(APP.getCurrActivity(), "", APP.getString(R.string.cancel), APP.getString(R.string.audio_dialog_right_btn), true, new MediaChoiceListener(this));
                    noWifiTipShown = true;
                }

            } else {
                // Local or recorded chapter: action 2 asks for free play, 1 for normal play, and
                // checkNet decides whether the network prompt may appear first.
                if (pausePending) mediaPlayer.pause();
                pending = false;
                int action = 1;
                if (localTarget.playFree) {
                    action = 2;
                }

                if (localTarget.checkNet) {
                    playOrPromptWifi(currentChapter, localTarget.percent, action);
                } else {
                    playLocalOrRemote(currentChapter, localTarget.percent, action);
                }
            }

        }
    }

    private boolean isCurrentChapter(int bookId, int chapterId) {
        return currentChapter != null && currentChapter.mBookId == bookId && currentChapter.mChapterId == chapterId;
    }


    /**
     * Unlike startPlayback, this prompts on every call while the file is missing, the tip is
     * enabled and the network type is neither -1 nor 3; the dialog listener carries the target,
     * start point and action for later.
     */
    void playOrPromptWifi(ChapterBean target, float startPosition, int actionType) {
        final int bookId = target.mBookId, chapterId = target.mChapterId;
        if (!FILE.isExist(DownloadComponentFactory.getInstance()
                .createPathProvider(target.mType).getAbkPath("" + bookId, chapterId))
                && showNoWifiTip && Device.getCurrentNetType() != -1 && Device.getCurrentNetType() != 3) {
            noWifiDialog = new ChoiceDialogHelper(APP.getString(R.string.audio_play_no_wifi_tip), APP.getString(R.string.no_reminding));
            noWifiDialog.showDialog(APP.getCurrActivity(), "", APP.getString(R.string.cancel),
                    APP.getString(R.string.audio_dialog_right_btn), true, new PercentChoiceListener(this, target, startPosition, actionType));
        } else {
            playLocalOrRemote(target, startPosition, actionType);
        }
    }

    /**
     * Album asset data fills in token type, vip code and quality, but token and URL only when the
     * chapter lacks them. With a token it plays the local file first, then the stream URL; without
     * a usable source it asks for an order through playRemote.
     */
    private void playLocalOrRemote(ChapterBean target, float startPosition, int actionType) {
        AlbumAssetBean albumAsset = DownloadComponentFactory.getInstance().createFileManager(target.mType)
                .loadAssetBean(target.mBookId, target.mChapterId);
        onLoadFee(target);
        if (albumAsset != null) {
            tokenType = albumAsset.mTokenType;
            vipCode = albumAsset.mVipCode;
            quality = albumAsset.mQuality;
            if (StringUtil.isEmpty(target.mToken)) {
                target.mToken = albumAsset.mToken;
            }

            if (StringUtil.isBlank(target.mMediaUrl)) {
                target.mMediaUrl = albumAsset.mUrl;
            }
        }

        if (!StringUtil.isEmpty(target.mToken)) {
            if (FILE.isExist(target.mFilePath)) {
                mediaPlayer.playPath(target.mFilePath, target.mToken, startPosition);
            } else if (!StringUtil.isBlank(target.mMediaUrl)) {
                mediaPlayer.playPath(target.mMediaUrl, target.mToken, startPosition);
            } else {
                playRemote(target, startPosition, actionType);
            }
        } else {
            playRemote(target, startPosition, actionType);
        }
    }

    /**
     * Checks the current chapter first, then scans the list. On a match it also writes the
     * following entry's id into mNextId, which playRemote sends with order requests; the last
     * entry keeps its old value.
     */
    private ChapterBean findChapter(int bookId, int chapterId) {
        if (chapterList == null) return null;

        if (currentChapter != null && bookId == currentChapter.mBookId && chapterId == currentChapter.mChapterId) {
            return currentChapter;
        }
        for (int i = 0; i < chapterList.size(); i++) {
            ChapterBean record = chapterList.get(i);
            if (bookId == record.mBookId && chapterId == record.mChapterId) {
                i++;
                if (i < chapterList.size()) record.mNextId = chapterList.get(i).mChapterId;
                return record;
            }
        }
        return null;
    }


    @Override
    public void pause() {
        userPaused = true;
        // Without a chapter the player has nothing to pause, so listeners get a stop notice
        // directly.
        if (currentChapter == null) {
            onStopped(currentBookId, currentChapterId);
        } else {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        userPaused = true;
        // currentBookId always matches the current chapter's book here, so this tests only whether
        // the state is not idle; otherwise listeners still receive the stop notice.
        if (currentChapter != null && getPlayStateOfBook(currentBookId) != STATE_IDLE) {
            mediaPlayer.stop();
        } else {
            onStopped(currentBookId, currentChapterId);
        }
        //停止播放服务
        stopVoiceService();
    }

    /**
     * Every listener gets cancel for the chapter, and a state change only when a current chapter
     * exists.
     */
    final synchronized void onStopped(int bookId, int chapterId) {
        playState = STATE_IDLE;
        for (PlayStateListener listener : listeners) {
            listener.cancel(bookId, chapterId);
            if (currentChapter != null)
                listener.onPlayerStateChanged(currentChapter, bookName, playState);
        }
    }

    final synchronized void onPausedState(int bookId, int chapterId) {
        playState = 4;
        for (PlayStateListener listener : listeners) {
            listener.cancel(bookId, chapterId);
            if (currentChapter != null)
                listener.onPlayerStateChanged(currentChapter, bookName, playState);
        }
    }

    private synchronized void onChapterLoaded(ChapterBean target) {
        ClubFeeHelper.getInstance().setPlayKey(target.mBookId, target.mChapterId);
        if (currentChapter != null && currentChapter.equals(target)) {
            target.mPosition = currentChapter.mPosition;
            target.mDuration = currentChapter.mDuration;
        }
        for (PlayStateListener listener : listeners) {
            listener.loadPlayTaskerFinish(target, bookName);
        }
    }

    public synchronized void onLoadFee(ChapterBean target) {
        VoiceConstants.getFileSize("onLoadFeeTasker");
        // Fee loading is reported as state 5 to every listener while the player exists.
        playState = 5;
        for (PlayStateListener listener : listeners) {
            listener.loadFeeTasker(target);
            if (mediaPlayer != null) {
                listener.onPlayerStateChanged(currentChapter, bookName, playState);
            }
        }


    }

    public synchronized void onLoadFeeFinished(ChapterBean target) {
        VoiceConstants.getFileSize("onLoadFeeTaskerFinish");
        for (PlayStateListener listener : listeners) {
            listener.loadFeeTaskerFinish(target);
        }
    }

    /**
     * Note the argument order: chapter id before book id. A DRM error that handleError takes over
     * returns early, leaving listeners unnotified and the service running.
     */
    synchronized void onMediaError(int chapterId, int bookId, Exception e) {
        playState = STATE_IDLE;
        if (e instanceof DrmException) {
            DrmException de = (DrmException) e;
            if (de.getError() != null && handleError(de.getError().mZLError)) {
                return;
            }
        }
        for (PlayStateListener listener : listeners) {
            listener.onMediaError(chapterId, bookId, e);

        }
        //停止播放服务
        stopVoiceService();
    }


    /**
     * Returns true when the error was taken over. With a matching session key it logs the failure,
     * deletes the local file and returns false so callers report it. Otherwise a 406 fetches a DRM
     * timestamp, and other errors post a token request for the chosen quality; a negative quality
     * returns false.
     */
    public boolean handleError(ZLError error) {
        String sessionKey = currentBookId + "_" + currentChapterId + "_play";
        boolean checkFee = playSessionKey != null && playSessionKey.equals(sessionKey);
        if (checkFee) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("book_id", String.valueOf(currentBookId));
            map.put("chapter_id", String.valueOf(currentChapterId));
            map.put("res_type", "bookClub");
            if (error != null) {
                map.put("scene_reason_code", String.valueOf(error.code));
                map.put("error_msg", error.toString());
            }
            map.put("scene_reason", String.valueOf(3));
            StatLogger.log(EventType.OPEN_BOOK, map);
            FILE.delete(DownloadComponentFactory.getInstance()
                    .createPathProvider(mediaType).getAbkPath("" + currentBookId, currentChapterId));
        } else {
            if (error != null && error.code == 406) {
                DRMHelper clock = new DRMHelper();
                clock.setCallback(new DrmTimeListener(this));
                clock.fetchTimeStamp();
            } else {
                int quality = resolveQuality(error);
                if (quality < 0) return false;
                HttpChannel request = new HttpChannel();
                request.setListener(new TokenHttpListener(this, sessionKey, quality));

                if (StringUtil.isBlank(tokenType)) {
                    tokenType = "3";
                }
                StringBuilder buffer = new StringBuilder(URL.appendURLParam(URL.URL_VOICE_DRM));
                buffer.append("&resType=").append(currentChapter.mType);
                buffer.append("&id=").append(currentBookId);
                buffer.append("&programId=").append(currentChapterId);
                buffer.append("&fromType=").append("single");
                buffer.append("&type=").append(tokenType);
                if (!StringUtil.isEmpty(vipCode)) {
                    buffer.append("&vipCode=").append(vipCode);
                }

                buffer.append("&plug=").append(PluginManager.getBookStoreVersion());
                // Encoded fee parameters go in the POST body; the query string carries resource
                // type, ids, token type and plugin version.
                byte[] data = FeeUrlBuilder.buildEncodedParams(currentChapter.mType, currentBookId, currentChapterId, quality).getBytes();
                request.post(buffer.toString(), data);
            }
        }

        return !checkFee;
    }

    /**
     * Restarts the current chapter from its saved position, e.g. 45000 of 90000 gives 0.5. Plays
     * only when a token and a file or URL exist; a zero duration yields a non-finite float rather
     * than an exception.
     */
    final void resumeCurrent() {

        float percent = currentChapter.mPosition * 100f / currentChapter.mDuration * 0.01f;
        if (!StringUtil.isEmpty(currentChapter.mToken)) {
            if (FILE.isExist(currentChapter.mFilePath)) {
                mediaPlayer.playPath(currentChapter.mFilePath, currentChapter.mToken, percent);
            } else if (!StringUtil.isBlank(currentChapter.mMediaUrl)) {
                mediaPlayer.playPath(currentChapter.mMediaUrl, currentChapter.mToken, percent);
            }
        }
    }


    /**
     * In play mode 2 the stored state is forced to 4, while listeners still receive the passed
     * state.
     */
    synchronized void setPlayState(int state) {
        if (mediaPlayer.getPlayMode() == 2) {
            this.playState = 4;
        } else {
            this.playState = state;
        }

        if (pending) return;

        for (PlayStateListener listener : listeners) {
            listener.onPlayerStateChanged(currentChapter, bookName, state);
        }
    }

    /**
     * 查找 下一个 章节
     *
     * @param chapterId 当前 章节 id
     */
    public ChapterBean findNextChapter(int chapterId) {

        if (chapterList == null) return null;
        ChapterBean next = null;
        boolean found = false;
        Iterator<ChapterBean> iterator = chapterList.iterator();
        while (iterator.hasNext()) {
            ChapterBean next1 = iterator.next();// 下集 ID
            if (found) {
                next = next1;
                break;
            }
            if (next1.mChapterId == chapterId) {
                found = true;
            }
        }
        return next;
    }

    /**
     * Only the fee listener's progress is flushed; the player and service are left as they are.
     */
    public void release() {
        if (feeListener != null) feeListener.flushProgress();

    }

    /**
     * The given list is kept as is, not copied, and an empty name leaves the old book name.
     */
    public void setChapters(List chapters, String name) {
        chapterList = chapters;
        setBookName(name);
    }

    @VersionCode(10800)
    public List<ChapterBean> getChapterList() {
        return chapterList;
    }

    @VersionCode(10800)
    public void setAlbumInfo(int albumBookId, List albumChapterIds) {
        this.albumBookId = albumBookId;
        this.albumChapterIds = albumChapterIds;
    }

    @VersionCode(10800)
    private boolean isInAlbum(ChapterBean current) {
        return current != null && albumBookId == current.mBookId
                && albumChapterIds != null && albumChapterIds.size() != 0
                && albumChapterIds.contains(current.mChapterId);
    }


    @VersionCode(10600)
    public void setBookName(String bookName) {
        if (!StringUtil.isEmpty(bookName)) {
            this.bookName = bookName;
        }
    }

    /**
     * Posts the chapter play task to the application and then requests an order; the holder keeps
     * target, action and start point for the order's reply.
     */
    final void playRemote(ChapterBean target, float startPosition, int actionType) {
        IreaderApplication.getInstance().post(new ChapterPlayTask(this,target));

        IdeaCallbackHolder holder = new IdeaCallbackHolder(this, target, actionType, startPosition);
        ClubFeeHelper.getInstance().requestOrder(target.mType, target.mBookId, target.mChapterId,
                "play", actionType, target.mNextId, holder, target.needPlayFeeGuide);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        mediaPlayer.setSpeed(speed);
    }

    public float getSpeed() {
        return speed;
    }


    /**
     * With a current chapter, this moves by seekBy in whatever is playing, even if the target
     * names another chapter.
     */
    public void seekOrPlay(ChapterBean target) {
        if (currentChapter == null) {
            startPlayback(target);
        } else {
            mediaPlayer.seekBy(target.seekBy);
        }

    }

    private void recordPlayed(int bookId, int chapterId, int type) {
        if (type == 1) {
            recordedKeys.add(Account.getInstance().getUserName() + "_" + bookId + "_" + chapterId);
        } else {
            recordedKeys.add(bookId + "_" + chapterId);
        }
        if (recordedKeys.size() > maxRecordCount) {
            recordedKeys.remove(0);
        }
    }

    /**
     * Matches both key forms, "<user name>_12_3" and "12_3", so a record counts whether or not it
     * was stored per user.
     */
    private boolean isNotRecorded(int bookId, int chapterId) {

        return !(recordedKeys.contains(Account.getInstance().getUserName() + "_" + bookId + "_" + chapterId))
                && !(recordedKeys.contains(bookId + "_" + chapterId));
    }


    /**
     * Asks for the order again with action 9 only for the current book and when play mode is not
     * 0.
     */
    public void refreshChapter(int bookId) {
        if (currentChapter != null && bookId == currentChapter.mBookId && mediaPlayer.getPlayMode() != 0) {
            playRemote(currentChapter, currentChapter.percent, 9);

        }

    }

    /**
     * Brings the shared auto-order switch of a book in step with its book item. Posted, so that it
     * runs after an order's own switch update posted on the main thread before it.
     */
    public void refreshAutoOrderSwitch(final int bookId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BookItem item = DBAdapter.getInstance().queryBookID(bookId);
                // A book missing from the database leaves the cached state untouched.
                if (item != null) {
                    ReadStateCache.getInstance().setState(bookId, item.mAutoOrder);
                }
            }
        });
    }

    /**
     * Passes the value to setPauseDelay; it does not move the playback position.
     */
    public void seek(final int duration) {
        mediaPlayer.setPauseDelay(duration);
    }

    /**
     * Non-26 media types always use quality 0. Without an error it switches to the other quality,
     * 0 to 1 and anything else to 0, recording each try; with a local file it reads the quality
     * from the AAC header JSON, falling back to the stored quality.
     */
    private int resolveQuality(ZLError error) {
        if(26 != mediaType)return 0;
        if (error == null) {
            if (retryCodes.size() > 2) return -1;
            int quality = this.quality == 0 ? 1 : 0;
            retryCodes.add(quality);
            return quality;
        } else if (FILE.isExist(currentChapter.mFilePath)) {
            // The header is read into a 10 KB buffer and only the length the native call returns
            // is parsed.
            byte[] dst = new byte[10 * 1024];
            try {
                int temp = aac.getAacInfo(currentChapter.mFilePath, dst, dst.length);
                byte buffer[] = new byte[temp];
                System.arraycopy(dst, 0, buffer, 0, buffer.length);
                return new JSONObject(new String(buffer)).optInt("quality");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return quality;
    }

    /**
     * The given context is not used; the application context starts the service with the
     * start-foreground action.
     */
    public synchronized void startVoiceService(Context context) {
        Intent intent = new Intent(APP.getAppContext(), VoiceService.class);
        intent.setAction("com.torbedor.ireader.voice.startforground");
        APP.getAppContext().startService(intent);
    }

    /**
     * Stopping is also sent through startService, with the stop-foreground action, so the service
     * handles it as a command.
     */
    public synchronized void stopVoiceService() {
        Intent intent = new Intent(APP.getAppContext(), VoiceService.class);
        intent.setAction("com.torbedor.ireader.voice.stopforground");
        APP.getAppContext().startService(intent);
    }

    /**
     * Types 1 to 4 pick a bundled guide asset; any other type leaves the path null and nothing
     * plays. Current media is paused before the guide starts.
     */
    public void playGuide(int type, boolean auto) {
        if (mediaPlayer == null) return;
        String path = null;
        switch (type) {
            case 1:
                path = "asset://voice_guide";
                break;
            case 2:
                path = "asset://guide_list_end";
                break;
            case 3:
                path = "asset://guide_club_end";
                break;
            case 4:
                path = "asset://guide_need_fee";
                break;
            default:
                break;
        }
        if (!StringUtil.isBlank(path)) {
            mediaPlayer.pause();
            mediaPlayer.playAsset(path, auto);
        }
    }

    class PlayHandlerCallback implements Handler.Callback {
        final VoicePlayerManager manager = VoicePlayerManager.this;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // Message 412 plays remotely with action 1 when the book is set to auto order;
                // otherwise it shows a DRM dialog and consumes the message.
                case 412:
                    // Resume point as a fraction, e.g. 45000 of 90000 gives 0.5.
                    float percent = currentChapter.mPosition * 100f /
                            currentChapter.mDuration * 0.01f;
                    boolean singleType = AutoOrderManager.isAutoOrder(currentBookId);
                    if (!singleType) {
                        Context context = APP.getAppContext();
                        Resources resources = context.getResources();
                        String message = resources.getString(R.string.tip_openbook_fail_drm_usr_invalid);

                        boolean tokenUnlogin = false;
                        int drmStatus = 0;
                        if (msg.getData() != null) {
                            message = msg.getData().getString("KEY_TOKEN_INVALID_MSG");
                            tokenUnlogin = msg.getData().getBoolean("KEY_TOKEN_UN_LOGIN");
                            drmStatus = msg.getData().getInt("KEY_DRM_STATUS");
                        }

                        final ActivityBase activity = (ActivityBase) APP.getCurrActivity();
                        // With no current activity the message is still consumed, and no dialog
                        // appears.
                        if (activity == null) return true;

                        //取消按钮
                        String negativeBtnText = resources.getString(R.string.btn_cancel);
                        //中间按钮
                        String neutralBtnText = "";
                        //右边按钮
                        String btnText = resources.getString(R.string.drm_error_dialog_positive);
                        if (tokenUnlogin) {
                            btnText = resources.getString(R.string.btn_login);
                        }
                        drmDialogShown = false;
                        // Status 1 adds a middle button; status 3 shows a single button and logs
                        // an exposure event; status 2 and others keep cancel and the positive
                        // button.
                        if (1 == drmStatus) {
                            neutralBtnText = resources.getString(R.string.drm_error_dialog_neutral);
                        } else if (2 == drmStatus) {
                            neutralBtnText = "";
                        } else if (3 == drmStatus) {
                            btnText = resources.getString(R.string.drm_error_dialog_single_btn);
                            negativeBtnText = "";
                            neutralBtnText = "";
                            drmDialogShown = true;
                            String bizType = mediaType == 27 ? "knowledge_pay" : "treader";
                            Map<String, String> map = new ArrayMap<>();
                            map.put("page_type", "detail");
                            map.put("biz_type", bizType);
                            map.put("page_key", String.valueOf(currentBookId));
                            map.put("page_name", bookName);
                            map.put("cli_res_type", "expose");
                            map.put("cli_res_id", tokenType);
                            map.put("cli_res_name", "drm弹窗");
                            BEvent.showEvent(map, true, null);
                        }
                        // The dialog listener gets the resume fraction, so a retry can continue
                        // where playback stopped.
                        activity.getAlertDialogController().setListenerResult(new DrmDialogListener(this, percent));
                        activity.getAlertDialogController().showDialog(APP.getCurrActivity(), message,
                                resources.getString(R.string.tts_dlg_restmind_title), negativeBtnText, neutralBtnText,
                                btnText, true, false);
                        return true;
                    } else {
                        playRemote(currentChapter, percent, 1);
                    }
                    break;
                default:
                    break;
            }

            return false;

        }
    }
}
