/*
 * Reacts to window closes while reading aloud. TTS resumes only when the TTS window itself closed.
 * The system bars are hidden again according to config, and the fragment's TTS window handle is
 * cleared.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadTTS;

class TtsWindowStatusListener
        implements ListenerWindowStatus
{
    final BookBrowserFragment fragment;
    final WindowReadTTS ttsWindow;

    TtsWindowStatusListener(BookBrowserFragment fragmentObj, WindowReadTTS ttsWindow)
    {
        fragment = fragmentObj;
        this.ttsWindow = ttsWindow;
    }

    @Override
    public void onOpened(int windowId)
    {
    }

    @Override
    public void onClosed(int id)
    {
        if(id == ttsWindow.getId())
        {
            // A close of any other window, such as the timeout picker, does not resume playback
            // here.
            fragment.mTtsController.resume();
        }
        // The status bar is hidden only when the config disables it, but the navigation bar below
        // is closed on every close event.
        if(!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)
        {
            SystemBarUtil.setSystemBarEnabled(fragment.mStatusBarTint, false);
            fragment.txtActivity.hideSystemStatusBar();
        }
        SystemBarUtil.closeNavigationBar(fragment.getActivity());
        // Cleared for any closed id, not only the TTS window's.
        fragment.mTtsWindow = null;
    }
}
