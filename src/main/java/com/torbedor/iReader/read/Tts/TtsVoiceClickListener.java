/*
 * Handles a tap on one voice in the selection list. An online voice (mode 1) is refused with a
 * toast when the net type is -1. Otherwise, the voice is broadcast with ACTION_TTS_CHANGE_VOICE
 * and the fragment marks it as selected.
 */
package com.torbedor.iReader.read.Tts;

import android.content.Intent;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.window.WindowReadTTS;

class TtsVoiceClickListener implements View.OnClickListener
{

	final WindowReadTTS.TTSVoice voice;
	final TTSVoiceSelectFragment fragment;

	TtsVoiceClickListener(TTSVoiceSelectFragment ttsvoiceselectfragment, WindowReadTTS.TTSVoice ttsvoice)
	{
		super();
		fragment = ttsvoiceselectfragment;
		voice = ttsvoice;
	}

	@Override
	public void onClick(View v)
	{

		if( Device.getCurrentNetType() == -1 && voice.mode == 1 )
		{
			PluginRely.showToast( R.string.tts_read_voice_change_fail_net );
			return;
		}
		Intent it = new Intent( "ACTION_TTS_CHANGE_VOICE" );
		// The voice travels as an intent extra, which needs TTSVoice to be Parcelable or
		// Serializable.
		it.putExtra( "tts_voice", voice );
		ActionManager.sendBroadcast( it );
		fragment.selectVoice( voice );

	}

}
