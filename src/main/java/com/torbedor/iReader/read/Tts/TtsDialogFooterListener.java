/*
 * Reacts to the TTS dialog footer: code 1 does nothing, and code 11 resumes the player. Any other
 * code, or code 11 while the player is null, stops TTS with the dlg fee type.
 */
package com.torbedor.iReader.read.Tts;

import android.os.SystemClock;

import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class TtsDialogFooterListener implements IDefaultFooterListener
{

	final TtsController controller;

	TtsDialogFooterListener(TtsController ttscontroller)
	{
		super();
		controller = ttscontroller;
	}

	@Override
	public void onEvent(int code, Object obj)
	{
		boolean _flag = code == 1;
		if (_flag)
        {
			return;

        } else
        {
            _flag = code == 11;
            if (_flag && controller.player != null)
            {
                // Resets the same activity timestamp the start path sets, just before playback
                // resumes.
                controller.lastActiveTime = SystemClock.uptimeMillis();
                controller.player.resume();
                return;
            } else
            {
                controller.stop(BID.FeeType.dlg, true);
                return;
            }
        }

	}

}
