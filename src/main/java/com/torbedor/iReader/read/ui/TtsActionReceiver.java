/*
 * Broadcast receiver for the reader, with three paths chosen by action. A voice-change intent
 * carries a TTSVoice: its mode goes to config and the TTS controller, the local or online voice id
 * and name are saved, and the voice window is updated. A play-by-notification intent only
 * dismisses control 900000004 if it is showing. Any other intent whose bookid matches the open
 * book is consumed, and a HighlightQueryTask is posted for it.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.WindowReadTTS;

class TtsActionReceiver extends ActionObservable.ActionReceiver {
    final BookBrowserFragment fragment;

    TtsActionReceiver(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Bundle extras;
        if ("ACTION_TTS_CHANGE_VOICE".equals(intent.getAction())) {
            extras = intent != null ? intent.getExtras() : null;
            if (extras == null) {
                return;
            }
            WindowReadTTS.TTSVoice voice = extras.getParcelable("tts_voice");
            if (voice == null) {
                return;
            }
            int mode = voice.mode;
            String modeId = voice.id;
            String modeName = voice.name;
            int netType = Device.getCurrentNetType();
            // Mode 1 with net type -1 stops here with a toast, leaving the current mode and voice
            // untouched.
            if (mode == 1 && netType == -1) {
                APP.showToast(R.string.tts_read_net_invalid_tip);
                return;
            }
            // The mobile-network tip appears only when switching into mode 1 from another mode on
            // a net type other than 3; the switch still goes ahead.
            if (netType != 3 && mode == 1 && ConfigMgr.getInstance().getReadConfig().mTTSMode != 1) {
                APP.showToast(R.string.tts_read_use_mobile_net);
            }
            fragment.configChanger.ttsModeTo(mode);
            fragment.mTtsController.setTTSMode(mode);
            if (mode == 0) {
                fragment.configChanger.ttsVoiceLocalTo(modeId);
                ConfigMgr.getInstance().getReadConfig().changeTTSVoiceNameLocalTo(modeName);
            } else if (mode == 1) {
                fragment.configChanger.ttsVoiceOnlineTo(modeId);
                ConfigMgr.getInstance().getReadConfig().changeTTSVoiceNameOnlineTo(modeName);
            }
            fragment.mTtsController.setVoice(modeId);
            if (fragment.mTtsWindow != null) {
                fragment.mTtsWindow.updateSelectVoice(voice);
            }
            return;
        }
        if ("ACTION_TTS_PLAY_BY_NOTIFICATION".equals(intent.getAction())) {
            if (fragment.mControl.isShowing(900000004)) {
                fragment.mControl.dissmiss(900000004);
            }
            return;
        }
        extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            return;
        }
        int bookId = extras.getInt("bookid");
        if (bookId != fragment.book.getBookItem().mBookID) {
            return;
        }
        // This call is reached only after the intent's bookid matches the open book.
        fragment.actionReceiver.abortBroadcastImp();
        String content = extras.getString("uniquechek");
        boolean isDb = extras.getBoolean("type");
        fragment.getHandler().post(new HighlightQueryTask(this, isDb, bookId,
                content));
    }
}
