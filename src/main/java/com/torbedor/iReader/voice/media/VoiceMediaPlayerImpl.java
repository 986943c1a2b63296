/*
 * Listens to voice player state in order to persist progress and read statistics. Chapter saves
 * run on a dedicated HandlerThread, while periodic saves and the delayed upload after a stop are
 * timed on the main looper. Entering state 3 updates the book's read time and order, starts
 * periodic saves, and creates, replaces or resumes the ReadStatsTracker. States 0 and 4 post a
 * stop-state save and, if playback was running, cancel periodic saves and schedule an upload two
 * minutes later. Chapter state is written as JSON to a play tasker file for each book.
 */
package com.torbedor.iReader.voice.media;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.exception.MediaException;

import app.club.fee.ClubFeeHelper;
import app.readstats.ReadStatsTracker;

/**
 * 监听语音朗读器状态
 */
public class VoiceMediaPlayerImpl extends PlayStateListener {
    // 收到停止事件之后多久触发上传
    @VersionCode(10800)
    private Runnable mStopUploadTask = new StopUploadTask(this);
    @VersionCode(10800)
    Runnable mPeriodicSaveTask = new PeriodicSaveTask(this);

    /**
     * Read-stats record for the book being played; it is null until the first play and is reset to
     * null after an account switch.
     */
    ReadStatsTracker mRecord;

    /**
     * Time of the last position save, used to allow at most one save per 30 seconds.
     */
    private long mLastSaveTime;
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mSaveHandler;
    /**
     * Started in the constructor; its looper backs mSaveHandler, so saves stay off the main
     * thread.
     */
    private HandlerThread mSaveThread = new HandlerThread("进度保存线程");
    /**
     * True from a state 3 event until the next state 0 or 4; this stops repeated stop handling and
     * decides whether the record is resumed.
     */
    private boolean mPlaying;

    public VoiceMediaPlayerImpl() {
        mSaveThread.start();
        mSaveHandler = new Handler(mSaveThread.getLooper());
    }

    @Override
    public void cancel(int bookId, int chapterId) {
    }

    @Override
    public void setWeight(int weight) {
    }

    @Override
    public void onMediaParepared(ChapterBean bean, int duration) {

    }

    @Override
    public void onMediaError(int errorCode, int extra, Exception e) {
        boolean isMediaEx = e instanceof MediaException;
        String msg;
        if (!isMediaEx && e instanceof NetworkErrorException) {
            msg = APP.getString(R.string.reminder_update_fail);
        } else {
            msg = e.getMessage();
        }
        // A toast is shown only for a MediaException, with the exception's own message.
        if (isMediaEx) {
            APP.showToast(msg);
        }
    }

    @Override
    public void onPlayerStateChanged(final ChapterBean bean, final String sessionKey, final int new_state) {
        if (bean == null) return;
        if (new_state == 0 || new_state == 4) {
            // State 0 is logged as a stop and state 4 as a pause; in both cases the chapter is
            // saved on the background thread.
            mSaveHandler.post(new StopStateRunnable(this, bean));
            if (mRecord != null) {
                mRecord.logMessage(new_state == 0 ? "停止" : "暂停");
                if (mPlaying) {
                    mPlaying = false;
                    // Periodic saves end, and any pending stop upload is replaced by one due in
                    // 120000 ms.
                    mMainHandler.removeCallbacks(mPeriodicSaveTask);
                    mMainHandler.removeCallbacks(mStopUploadTask);
                    mMainHandler.postDelayed(mStopUploadTask, 2 * 60 * 1000);
                    mRecord.onScreenOff();
                }
            }
        } else if (new_state == 3) {
            BookItem item = DBAdapter.getInstance().queryBookID(bean.mBookId, bean.mType);
            if (item != null) {
                item.mReadTime = System.currentTimeMillis();
                DBAdapter.getInstance().updateBook(item);
                DBAdapter.getInstance().pushBookToFirstOrder(item.mID);
            }
            // 取消待执行的停止上传，开始定时保存
            mMainHandler.removeCallbacks(mStopUploadTask);
            // The first periodic save comes after 300000 ms in the foreground or 60000 ms in the
            // background.
            mMainHandler.postDelayed(mPeriodicSaveTask, getSaveInterval());

            if (mRecord == null) {
                mRecord = new ReadStatsTracker(bean.mType, bean.mBookId, bean.mChapterId);
            } else if (!mRecord.isSameBook(bean.mType, bean.mBookId)) {
                uploadRecord(true);
                mRecord = new ReadStatsTracker(bean.mType, bean.mBookId, bean.mChapterId);
            } else if (!mPlaying) {
                mRecord.onResume();
            }
            mPlaying = true;
        }
    }

    @Override
    public void onBufferingProgressChanged(ChapterBean bean, int bufferingProgress) {
    }

    @Override
    public void onPlayPositionChanged(ChapterBean bean, int position) {
        long time = System.currentTimeMillis();
        // Positions that arrive within 30 seconds of the last save are dropped; for example, with
        // a save at 0 s, nothing is saved at 20 s and a save happens at 31 s.
        if (time - mLastSaveTime > 30 * 1000) {
            mSaveHandler.post(new ProgressSaveRunnable(this, bean));
            mLastSaveTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCompletion(ChapterBean bean) {
    }

    @Override
    public int getWeight() {
        return 0;
    }

    /**
     * 保存章节
     */
    public static void saveChapter(ChapterBean bean) {
        // A null bean is ignored and an empty JSON result writes nothing; the file path is keyed
        // by book id under the bean's media type.
        if (bean != null) {
            int position = bean.mPosition;
            int duration = bean.mDuration;
            String json = JsonUtil.toJson(bean);
            if (!TextUtils.isEmpty(json)) {
                String path = DownloadComponentFactory.getInstance()
                        .createPathProvider(bean.mType).getPlaytaskerInfoPath(String.valueOf(bean.mBookId));
                FILE.writeFile(json.getBytes(), path);
            }
        }
    }

    @Override
    public void loadPlayTasker(int weight, int chapterId) {
        ChapterBean bean = VoicePlayerManager.getInstance().loadBookChapter(weight);
        // weight serves as the book id for both the lookup and the file path; the file is deleted
        // when its stored chapter differs from the requested one.
        if (bean != null && bean.mChapterId != chapterId) {
            // 删除没有实际播放的文件
            FILE.delete(DownloadComponentFactory.getInstance().createPathProvider(bean.mType).getPlaytaskerInfoPath(String.valueOf(weight)));
        }
    }

    @Override
    public void loadPlayTaskerFinish(ChapterBean bean, String token) {
        ClubFeeHelper.getInstance().setPlayKey(bean.mBookId, bean.mChapterId);
        saveChapter(bean);
    }

    @Override
    public void loadFeeTasker(ChapterBean bean) {
    }

    @Override
    public void loadFeeTaskerFinish(ChapterBean bean) {
    }

    @VersionCode(10800)
    public void onAccountChanged(String before, String after) {
        // Acts only when a record exists and login has succeeded; switching from a non-null id to
        // a different one uploads the old record and drops it, so the next play creates a new
        // record.
        if (mRecord != null && PluginRely.isLoginSuccess()) {
            // 账号切换时上传旧账号的记录
            if (before != null && !before.equals(after)) {
                uploadRecord(true);
                mRecord = null;
            }
        }
    }

    @VersionCode(11700)
    public void flushProgress() {
        if (mRecord != null) {
            if (mMainHandler != null) {
                mMainHandler.removeCallbacks(mPeriodicSaveTask);
            }
            // Saves at once on the calling thread; because the task reposts itself, the periodic
            // loop restarts from now.
            mPeriodicSaveTask.run();
        }
    }

    @VersionCode(11700)
    final int getSaveInterval() {
        if (APP.sIsFontground) {
            // 前台5分钟保存一次
            return (5 * 60 * 1000);
        } else {
            // 后台1分钟保存一次
            return (60 * 1000);
        }
    }

    @VersionCode(10800)
    void uploadRecord(boolean upload) {
        if (mRecord != null) {
            // The record is resumed before uploading, whether the upload comes from a stop
            // timeout, a book change or an account change.
            mRecord.onResume();
            mRecord.upload(upload);
        }
    }
}
