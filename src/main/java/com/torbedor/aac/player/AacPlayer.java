package com.torbedor.aac.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.aac.Utils;
import com.torbedor.aac.datasource.AacNetDataSource;

import java.io.File;

/**
 * The audio book player, on the framework's MediaPlayer. A local file is played as it is; an
 * http(s) url is streamed through AacNetDataSource, which caches what it downloads (data source
 * type 1 instead of 0). Calls and callbacks run on the thread that made the player (a looper
 * thread, the main one here). Positions are in ms; seekTo takes a fraction of the duration.
 * <p>
 * Play states: 0 idle, 1 preparing, 2 playing, 3 paused, 4 stopped, 5 completed, 6 error,
 * 7 paused while still preparing. Prepare states: 0 none, 1 preparing, 2 prepared.
 * Play modes (set by the caller, kept as given): 0 chapter, 1 chapter with preview, 2 cached
 * clip.
 */
public class AacPlayer {

    public interface OnPreparedListener {
        void onPrepared(AacPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(AacPlayer mp);
    }

    public interface OnErrorListener {
        void onError(AacPlayer mp, AacError error);
    }

    public interface OnProgressListener {
        /** position: the play position in ms. */
        void onPlayPositionChange(AacPlayer mp, int position);
    }

    public interface OnloadingListener {
        void onloading();
    }

    public interface NetworkListener {
        void onPlayerStartWaitDownloadData(AacPlayer mp);

        void onPlayerStopWaitDownloadData(AacPlayer mp);

        void onPlayerDownloadingData(AacPlayer mp, int cacheLength, int size);

        void onPlayerDownloadSpeedChange(AacPlayer mp, int speed);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = 6;
    public static final int STATE_PAUSED_PREPARING = 7;

    public static final int DATA_SOURCE_FILE = 0;
    public static final int DATA_SOURCE_NET = 1;

    private static final int PROGRESS_INTERVAL_MS = 1000;

    private final Handler mHandler;
    private Context mContext;
    private MediaPlayer mPlayer;
    private AacNetDataSource mNetSource;
    private OnPreparedListener mPreparedListener;
    private OnCompletionListener mCompletionListener;
    private OnErrorListener mErrorListener;
    private OnProgressListener mProgressListener;
    private OnloadingListener mLoadingListener;
    private NetworkListener mNetworkListener;
    private int mPlayMode;
    private int mNextPlayMode = -1;
    private int mPlayState = STATE_IDLE;
    private int mPrepareState;
    private int mDataSourceType = DATA_SOURCE_FILE;
    private float mSpeed = 1f;
    private int mPauseDelay;
    /** Fraction to seek to once prepared, or -1. */
    private float mPendingSeek = -1f;
    private boolean mStartPending;
    private int mDuration;
    private int mDownloadSpeedBytes;
    private long mDownloadSpeedSince;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayState == STATE_PLAYING) {
                if (mProgressListener != null) {
                    mProgressListener.onPlayPositionChange(AacPlayer.this, mPlayer.getCurrentPosition());
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final Runnable mDelayedStop = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public AacPlayer() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mErrorListener = l;
    }

    public void setOnProgressListener(OnProgressListener l) {
        mProgressListener = l;
    }

    public void setOnLoadingListener(OnloadingListener l) {
        mLoadingListener = l;
    }

    public void setNetWorkListener(NetworkListener l) {
        mNetworkListener = l;
    }

    public void setPlayMode(int mode) {
        mPlayMode = mode;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    /** The mode the player takes when it is next stopped. */
    public void setNextPlayMode(int mode) {
        mNextPlayMode = mode;
    }

    /** How long (ms) stopDelay waits before it stops; 0 stops at once. */
    public void setPauseDelay(int delay) {
        mPauseDelay = delay;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getPrepareSate() {
        return mPrepareState;
    }

    public int getDataSourceType() {
        return mDataSourceType;
    }

    /** Duration in ms, 0 until prepared. */
    public int getDuration() {
        return mDuration;
    }

    /**
     * Sets what to play: a path, or an http(s) url to stream. The key is the token the audio was
     * bought with; it names the cache entry.
     */
    public void setDataSource(String url, byte[] key) {
        releasePlayer();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlayerPrepared(mp);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                mHandler.removeCallbacks(mProgressTask);
                mPlayState = STATE_COMPLETED;
                if (mProgressListener != null) {
                    mProgressListener.onPlayPositionChange(AacPlayer.this, mDuration);
                }
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(AacPlayer.this);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer) {
                    fail(toError(what, extra));
                }
                return true;
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (mLoadingListener != null) {
                        mLoadingListener.onloading();
                    }
                    if (mNetworkListener != null) {
                        mNetworkListener.onPlayerStartWaitDownloadData(AacPlayer.this);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mNetworkListener != null) {
                    mNetworkListener.onPlayerStopWaitDownloadData(AacPlayer.this);
                }
                return false;
            }
        });
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mDataSourceType = DATA_SOURCE_NET;
                mNetSource = new AacNetDataSource(mContext, url, key);
                mNetSource.setOnStateChangeListener(new AacNetDataSource.OnStateChangeListener() {
                    @Override
                    public void onDownloadData(AacNetDataSource source, final int start, final int length, final int end, final int contentLength) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onDownloaded(length, end, contentLength);
                            }
                        });
                    }
                });
                mPlayer.setDataSource(mNetSource);
            } else {
                mDataSourceType = DATA_SOURCE_FILE;
                if (!new File(url).exists()) {
                    fail(new AacError(EnumError.FILE_NOT_FOUND));
                    return;
                }
                mPlayer.setDataSource(url);
            }
            mPlayState = STATE_IDLE;
            mPrepareState = 0;
        } catch (Exception e) {
            e.printStackTrace();
            fail(new AacError(EnumError.PLAYER_INIT_FAIL));
        }
    }

    /** Moves to a fraction (0 to 1) of the duration; before it is prepared, starts preparing. */
    public void seekTo(float fraction) {
        if (mPlayer == null) {
            return;
        }
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (mPrepareState == 2) {
            mPlayer.seekTo(Math.round(mDuration * fraction));
            return;
        }
        mPendingSeek = fraction;
        prepare();
    }

    /** Moves by offset ms from the current position. */
    public void seekBy(int offset) {
        if (mPlayer == null || mPrepareState != 2) {
            return;
        }
        int position = mPlayer.getCurrentPosition() + offset;
        mPlayer.seekTo(Math.max(0, Math.min(mDuration, position)));
    }

    public void start() {
        if (mPlayer == null) {
            return;
        }
        mHandler.removeCallbacks(mDelayedStop);
        if (mPrepareState != 2) {
            mStartPending = true;
            mPlayState = STATE_PREPARING;
            prepare();
            return;
        }
        applySpeed();
        mPlayer.start();
        mPlayState = STATE_PLAYING;
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    /** Pauses; a player still preparing stays paused once prepared. */
    public void pauseDelay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayState == STATE_PLAYING) {
            mPlayer.pause();
            mPlayState = STATE_PAUSED;
            mHandler.removeCallbacks(mProgressTask);
        } else if (mPlayState == STATE_PREPARING) {
            mStartPending = false;
            mPlayState = STATE_PAUSED_PREPARING;
        }
    }

    /** Stops after the pause delay, unless started again before. */
    public void stopDelay() {
        mHandler.removeCallbacks(mDelayedStop);
        if (mPauseDelay <= 0) {
            stop();
            return;
        }
        pauseDelay();
        mHandler.postDelayed(mDelayedStop, mPauseDelay);
    }

    public void stop() {
        mHandler.removeCallbacks(mDelayedStop);
        releasePlayer();
        mPlayState = STATE_STOPPED;
        if (mNextPlayMode >= 0) {
            mPlayMode = mNextPlayMode;
            mNextPlayMode = -1;
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mPlayer != null && mPrepareState == 2 && mPlayState == STATE_PLAYING) {
            applySpeed();
        }
    }

    private void applySpeed() {
        try {
            PlaybackParams params = mPlayer.getPlaybackParams();
            if (params.getSpeed() != mSpeed) {
                mPlayer.setPlaybackParams(params.setSpeed(mSpeed));
            }
        } catch (Exception e) {
            // a speed the output can't do: play at the speed it has
            e.printStackTrace();
        }
    }

    private void prepare() {
        if (mPrepareState != 0) {
            return;
        }
        mPrepareState = 1;
        if (mPlayState != STATE_PAUSED_PREPARING) {
            mPlayState = STATE_PREPARING;
        }
        if (mLoadingListener != null) {
            mLoadingListener.onloading();
        }
        try {
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            fail(new AacError(EnumError.PLAYER_INIT_FAIL));
        }
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        if (mp != mPlayer) {
            return;
        }
        mPrepareState = 2;
        mDuration = Math.max(0, mp.getDuration());
        if (mPendingSeek > 0) {
            mp.seekTo(Math.round(mDuration * mPendingSeek));
        }
        mPendingSeek = -1f;
        boolean start = mStartPending;
        mStartPending = false;
        if (mPlayState == STATE_PAUSED_PREPARING) {
            mPlayState = STATE_PAUSED;
        } else {
            mPlayState = STATE_IDLE;
        }
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(this);
        }
        if (start && mPlayer == mp) {
            start();
        }
    }

    private void onDownloaded(int length, int end, int contentLength) {
        if (mNetworkListener == null || contentLength <= 0) {
            return;
        }
        mNetworkListener.onPlayerDownloadingData(this, end, contentLength);
        long now = System.currentTimeMillis();
        if (mDownloadSpeedSince == 0) {
            mDownloadSpeedSince = now;
            mDownloadSpeedBytes = 0;
        }
        mDownloadSpeedBytes += length;
        long spent = now - mDownloadSpeedSince;
        if (spent >= 1000) {
            // bytes per second over the last second or more
            mNetworkListener.onPlayerDownloadSpeedChange(this, (int) (mDownloadSpeedBytes * 1000L / spent));
            mDownloadSpeedSince = now;
            mDownloadSpeedBytes = 0;
        }
    }

    private AacError toError(int what, int extra) {
        if (mNetSource != null) {
            AacError netError = mNetSource.getError();
            if (netError != null) {
                return Utils.isNetConnected(mContext) ? netError : new AacError(EnumError.NET_INTERRUPTION);
            }
            if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                return new AacError(Utils.isNetConnected(mContext) ? EnumError.NET_CONNECT_FAIL : EnumError.NET_INTERRUPTION);
            }
        }
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            return new AacError(EnumError.FILE_NOT_FOUND);
        }
        if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            return new AacError(EnumError.DATA_BAD);
        }
        return new AacError(EnumError.UNKNOWN);
    }

    /**
     * Errors are told like the player's other callbacks, after the call that met them returns, so
     * the caller's own state changes that follow it don't hide the error.
     */
    private void fail(final AacError error) {
        releasePlayer();
        mPlayState = STATE_ERROR;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mErrorListener != null && mPlayState == STATE_ERROR) {
                    mErrorListener.onError(AacPlayer.this, error);
                }
            }
        });
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            mPlayer = null;
            try {
                player.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
        }
        if (mNetSource != null) {
            mNetSource.close();
            mNetSource = null;
        }
        mPrepareState = 0;
        mDuration = 0;
        mPendingSeek = -1f;
        mStartPending = false;
        mDownloadSpeedSince = 0;
    }
}
