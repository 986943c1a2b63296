package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.listener.ReaderEventListener;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.ui.window.WindowReadTTSTimeOut;

/**
 * Bridges TTS window events to the reader. Each setting change is first stored through
 * configChanger, then applied to mTtsController. Finishing stops playback and closes the window on
 * the handler. The reset event opens a timeout picker, which writes back through
 * TtsTimeoutListener.
 */
class TtsControlListener
        implements ReaderEventListener
{
    final BookBrowserFragment fragment;
    final WindowReadTTS ttsWindow;

    TtsControlListener(BookBrowserFragment fragmentObj, WindowReadTTS ttsWindow)
    {
        fragment = fragmentObj;
        this.ttsWindow = ttsWindow;
    }

    @Override
    public void onCancel()
    {
        fragment.mControl.dissmiss(900000004);
    }

    @Override
    public void onFinish()
    {
        // Playback stops before the close is posted, so the window closes after the stop call
        // returns.
        fragment.mTtsController.stop(com.torbedor.iReader.Platform.Collection.behavior.BID.FeeType.menu, true);
        fragment.getHandler().post(new TtsWindowCloseTask(this));
    }

    @Override
    public void onResultReady(int type, String voiceId, String voiceName)
    {
        // Type 0 stores a local voice and type 1 an online voice. Any other type skips config but
        // still sets the voice below.
        if(type == 0)
        {
            fragment.configChanger.ttsVoiceLocalTo(voiceId);
            ConfigMgr.getInstance().getReadConfig().changeTTSVoiceNameLocalTo(voiceName);
        }
        else
        if(type == 1)
        {
            fragment.configChanger.ttsVoiceOnlineTo(voiceId);
            ConfigMgr.getInstance().getReadConfig().changeTTSVoiceNameOnlineTo(voiceName);
        }
        fragment.mTtsController.setVoice(voiceId);
    }

    @Override
    public void onStateChanged(int speed)
    {
        fragment.configChanger.ttsSpeedTo(speed);
        fragment.mTtsController.setSpeed(speed);
    }

    @Override
    public boolean onRequestHandled(int mode, String text)
    {
        // The current net type is read once and used by both checks below.
        int netType = Device.getCurrentNetType();
        // online mode needs a network connection
        if(mode == 1 && netType == -1)
        {
            APP.showToast(com.vellelor.iReaderFree.R.string.tts_read_net_invalid_tip);
            return false;
        }
        // Example: mode 1 with net type 3 gives no toast. Mode 1 with another valid net type gives
        // a toast only when the stored TTS mode is not already 1, and then still switches.
        if(netType != 3 && mode == 1 && ConfigMgr.getInstance().getReadConfig().mTTSMode != 1)
        {
            APP.showToast(com.vellelor.iReaderFree.R.string.tts_read_use_mobile_net);
        }
        // Reached for every mode except mode 1 with net type -1, which returns false above and
        // leaves the config and the controller unchanged.
        fragment.configChanger.ttsModeTo(mode);
        fragment.mTtsController.setTTSMode(mode);
        return true;
    }

    @Override
    public void onReset()
    {
        WindowReadTTSTimeOut widget = new WindowReadTTSTimeOut(fragment.getActivity());
        // The picker starts at the controller's current timeout.
        widget.init(fragment.mTtsController.getTimeout());
        widget.setListener(new TtsTimeoutListener(this));
        // The picker is shown in slot 900000002, alongside the TTS window, which keeps running.
        fragment.mControl.show(900000002, widget);
    }
}
