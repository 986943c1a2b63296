/*
 * Stand-in, not the product's code: the speech player of the TTS plugin ("plugin_tts"), which is
 * not available here. TtsController loads the plugin's player class and drives it through
 * ITtsPlay and IPlug; this one does that on the framework's android.speech.tts.TextToSpeech
 * (whatever engine the device has). It speaks the pieces it is given one after another, asks for
 * more once the last has been spoken (the host cancels playback when it has none), and reports
 * content, progress and status back on the main thread.
 * No online voices of its own: "online" mode only prefers the engine's network voices.
 */
package com.torbedor.ttsplugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.Plug.Tts.ErrorCode;
import com.torbedor.iReader.Plug.Tts.ITtsPlay;
import com.torbedor.iReader.Plug.Tts.ITtsPlayListener;
import com.torbedor.iReader.Plug.Tts.ITtsPlayProgressListener;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.plugin.PageTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SystemTtsPlayer implements ITtsPlay, IPlug {
    /** Supported settings: volume, voice, speed, mode. */
    private static final int FLAGS = 1 | 2 | 4 | 8;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TTSContent> mQueue = new ArrayList<>();
    private Context mContext;
    private TextToSpeech mTts;
    private ITtsPlayListener mListener;
    private ITtsPlayProgressListener mProgressListener;
    private TTSStatus mStatus = TTSStatus.Uninit;
    private int mIndex;
    /** Serial of the utterance being spoken; callbacks of older ones are dropped. */
    private int mSerial;
    private boolean mWaitingMore;
    private boolean mWaitingPre;
    private boolean mOnline;
    private float mVolume = 1f;

    @Override
    public void setPlatform(PageTarget platform) {
        Context context = platform.getAPPContext();
        mContext = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void init(ITtsPlayListener listener) {
        mListener = listener;
        if (mContext == null) {
            listener.onInitComplete(false, 0, null, null, null, null);
            return;
        }
        mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEngineReady(status == TextToSpeech.SUCCESS);
                    }
                });
            }
        });
        mTts.setOnUtteranceProgressListener(new Progress());
    }

    private void onEngineReady(boolean success) {
        if (mListener == null) {
            return;
        }
        if (!success || mTts == null) {
            mListener.onInitComplete(false, 0, null, null, null, null);
            return;
        }
        List<Voice> voices = getVoices();
        String[] names = new String[voices.size()];
        String[] locales = new String[voices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = voices.get(i).getName();
            locales[i] = voices.get(i).getLocale().getDisplayName();
        }
        setStatus(TTSStatus.Stop);
        // Local and online voices come from the same engine, so both lists name the same voices.
        mListener.onInitComplete(true, FLAGS, names, locales, names.clone(), locales.clone());
    }

    private List<Voice> getVoices() {
        List<Voice> list = new ArrayList<>();
        Set<Voice> voices = null;
        try {
            voices = mTts.getVoices();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (voices != null) {
            list.addAll(voices);
        }
        return list;
    }

    @Override
    public void setPlayProgressListener(ITtsPlayProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public TTSStatus getStatus() {
        return mStatus;
    }

    /** The speech supplier is not told (flag 0x10 is not set), so there is no supplier id. */
    @Override
    public int getSupplier() {
        return 0;
    }

    @Override
    public void pushContent(List<TTSContent> contents) {
        if (contents == null || contents.isEmpty()) {
            return;
        }
        if (mWaitingPre) {
            // Text before the current piece: it goes in front, and the last of it plays next.
            mWaitingPre = false;
            mQueue.addAll(0, contents);
            mIndex = contents.size() - 1;
            if (mStatus == TTSStatus.Play) {
                speakCurrent();
            }
            return;
        }
        boolean wasDry = mIndex >= mQueue.size();
        mQueue.addAll(contents);
        mWaitingMore = false;
        if (mStatus == TTSStatus.Play && wasDry) {
            speakCurrent();
        }
    }

    @Override
    public void play() {
        setStatus(TTSStatus.Play);
        speakCurrent();
    }

    @Override
    public void pause() {
        if (mStatus != TTSStatus.Play) {
            return;
        }
        silence();
        setStatus(TTSStatus.Pause);
    }

    @Override
    public void resume() {
        if (mStatus == TTSStatus.Pause) {
            play();
        }
    }

    @Override
    public void nextSentence() {
        if (mIndex < mQueue.size()) {
            silence();
            mIndex++;
            if (mStatus == TTSStatus.Play) {
                speakCurrent();
            }
        }
    }

    @Override
    public void preSentence() {
        silence();
        if (mIndex > 0) {
            mIndex--;
            if (mStatus == TTSStatus.Play) {
                speakCurrent();
            }
        } else if (mListener != null) {
            mWaitingPre = true;
            mListener.onNeedMoreContent(LoadDirction.pre, mQueue.isEmpty() ? null : mQueue.get(0));
        }
    }

    @Override
    public void cancel(boolean clear) {
        silence();
        if (clear) {
            mQueue.clear();
            mIndex = 0;
            mWaitingMore = false;
            mWaitingPre = false;
        }
    }

    @Override
    public void stop() {
        cancel(true);
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        setStatus(TTSStatus.Stop);
        mListener = null;
    }

    @Override
    public void setTTSMode(boolean online) {
        mOnline = online;
    }

    @Override
    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume)) / 100f;
    }

    /** speed 0 to 100, 50 being the engine's normal rate: 0 is half as fast, 100 twice. */
    @Override
    public void setSpeed(int speed) {
        if (mTts == null) {
            return;
        }
        speed = Math.max(0, Math.min(100, speed));
        float rate = speed <= 50 ? 0.5f + speed / 100f : 1f + (speed - 50) / 50f;
        mTts.setSpeechRate(rate);
    }

    @Override
    public void setVoice(String voice) {
        if (mTts == null || voice == null) {
            return;
        }
        Voice match = null;
        for (Voice v : getVoices()) {
            if (voice.equals(v.getName())) {
                match = v;
                break;
            }
        }
        // In online mode a network voice of the same language is preferred when the engine has one.
        if (match != null && mOnline && !match.isNetworkConnectionRequired()) {
            for (Voice v : getVoices()) {
                if (v.isNetworkConnectionRequired() && v.getLocale().equals(match.getLocale())) {
                    match = v;
                    break;
                }
            }
        }
        if (match != null) {
            mTts.setVoice(match);
        }
    }

    private void speakCurrent() {
        if (mTts == null || mStatus != TTSStatus.Play) {
            return;
        }
        if (mIndex >= mQueue.size()) {
            askForMore();
            return;
        }
        TTSContent content = mQueue.get(mIndex);
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, mVolume);
        mSerial++;
        int result = mTts.speak(content.mContent, TextToSpeech.QUEUE_FLUSH, params, String.valueOf(mSerial));
        if (result != TextToSpeech.SUCCESS && mListener != null) {
            mListener.onError(ErrorCode.OutputFailed);
        }
    }

    private void askForMore() {
        if (mWaitingMore || mListener == null) {
            return;
        }
        mWaitingMore = true;
        mListener.onNeedMoreContent(LoadDirction.next, mQueue.isEmpty() ? null : mQueue.get(mQueue.size() - 1));
    }

    private void silence() {
        mSerial++;
        if (mTts != null) {
            mTts.stop();
        }
    }

    private void setStatus(TTSStatus status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        if (mListener != null) {
            mListener.onStatusChange(status);
        }
    }

    /** The engine's callbacks come on its own thread; each is handled on the main thread. */
    private class Progress extends UtteranceProgressListener {
        @Override
        public void onStart(final String utteranceId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TTSContent content = current(utteranceId);
                    if (content != null && mListener != null) {
                        mListener.onContentChange(content);
                    }
                }
            });
        }

        @Override
        public void onRangeStart(final String utteranceId, int start, final int end, int frame) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TTSContent content = current(utteranceId);
                    if (content != null && mProgressListener != null && content.mContent.length() > 0) {
                        mProgressListener.onSpeakProgress(content, (float) end / content.mContent.length());
                    }
                }
            });
        }

        @Override
        public void onDone(final String utteranceId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(utteranceId, null);
                }
            });
        }

        @Override
        public void onError(final String utteranceId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(utteranceId, ErrorCode.SynthesisFailed);
                }
            });
        }

        private TTSContent current(String utteranceId) {
            if (!String.valueOf(mSerial).equals(utteranceId) || mIndex >= mQueue.size()) {
                return null;
            }
            return mQueue.get(mIndex);
        }

        private void finish(String utteranceId, ErrorCode error) {
            TTSContent content = current(utteranceId);
            if (content == null) {
                return;
            }
            if (error != null && mListener != null) {
                mListener.onError(error);
            }
            if (mProgressListener != null) {
                mProgressListener.onSpeakProgress(content, 1f);
            }
            if (mListener != null) {
                mListener.onContentComplete(content);
            }
            mIndex++;
            speakCurrent();
        }
    }
}
