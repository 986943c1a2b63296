/*
 * Responds to text-to-speech events for the book browser fragment. It shows, hides and updates the
 * TTS window through the fragment's window controller, keeps the fragment's config in step with
 * mode changes, and starts or stops the bookmark manager and exit listener as playback plays,
 * pauses and stops. Every method uses the same window id, and each update to that window is
 * skipped unless the window is showing.
 */
package com.torbedor.iReader.read.ui;

import android.text.TextUtils;

import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tts.TtsStateListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowReadTTS;

class BookBrowserTtsListener implements TtsStateListener {
    final BookBrowserFragment fragment;

    BookBrowserTtsListener(BookBrowserFragment bookbrowserfragment) {
        fragment = bookbrowserfragment;
    }

    @Override
    public void onTtsHideWindow() {
        if (fragment.mControl.isShowing(900000004)){
            fragment.mControl.dissmiss(900000004);
        }
    }

    @Override
    public void onTtsModeChanged(int mode) {
        // The config changes whether or not the window is open; only the window update below
        // depends on it being shown.
        fragment.configChanger.ttsModeTo(mode);
        if (fragment.mControl.isShowing(900000004)) {
            AbsWindow aview = fragment.mControl.getWindow(900000004);
            if (aview != null && aview instanceof WindowReadTTS) {
                WindowReadTTS windowreadtts = (WindowReadTTS) aview;
                windowreadtts.setTTSCheckText(mode, ConfigMgr.getInstance().getReadConfig().mTTSVoiceL,
                        ConfigMgr.getInstance().getReadConfig().mTTSVoiceO);
            }
        }
    }

    @Override
    public void onTtsProgress() {
        fragment.onStopStub();
        String fileid = String.valueOf(fragment.book.getBookItem().mBookID);
        String position = String.valueOf(fragment.book.getPosition());
    }

    @Override
    public void onTtsRefresh() {
        fragment.onStartStub();
    }

    @Override
    public void onTtsStart() {
        // This guard keeps a second TTS window from opening when one is already showing.
        if (!fragment.mControl.isShowing(900000004))
            fragment.showTtsWindow();
    }

    @Override
    public void onTtsStatus(TTSStatus ttsstatus) {
        switch (ttsstatus) {
        case Play:
            // Play pauses the exit listener; Stop resumes it only when the fragment is not
            // immersive.
            if (fragment.exitListener != null)
                fragment.exitListener.pause();
            // The bookmark manager is created lazily on the first play; later plays restart the
            // existing one.
            if (fragment.bookmarkManager == null) {
                fragment.initBookmarkManager();
            } else {
                fragment.bookmarkManager.start();
            }
            String s = "";
            // The file path is preferred as the identifier, with the book id used when the path is
            // null or empty.
            if (TextUtils.isEmpty(fragment.bookFilePath)) {
                s = String.valueOf(fragment.book.getBookItem().mBookID);
            } else {
                s = fragment.bookFilePath;
            }
            String s1 = String.valueOf(fragment.getCurrentChapterId());
            break;
        case Pause:
            // Pause only stops the manager; Stop also marks it as not running.
            if (fragment.bookmarkManager != null)
                fragment.bookmarkManager.stop();
            break;
        case Stop:
            if (fragment.bookmarkManager != null) {
                fragment.bookmarkManager.stop();
                fragment.bookmarkManager.setRunning(false);
            }
            if (fragment.exitListener != null && !fragment.isImmersive)
                fragment.exitListener.resume();
            break;
        }
    }

    @Override
    public void onTtsTimeoutChanged(int remaining) {
        // Timeout updates are dropped while the TTS window is hidden.
        if (fragment.mControl.isShowing(900000004)) {
            AbsWindow aview = fragment.mControl.getWindow(900000004);
            if (aview != null && aview instanceof WindowReadTTS) {
                WindowReadTTS windowreadtts = (WindowReadTTS) aview;
                windowreadtts.setTTSTimeout(remaining);
            }
        }
    }
}
