/*
 * Starts playback after the player reports a successful init, posted from onInitComplete. It first
 * replaces marker voice settings with the first reported voice. Then it takes one of two paths:
 * online mode without a network plays with the local voice in mode 0, and every other case uses
 * the configured mode and voice. Both paths start TTS in the book core, set up and play the
 * player, send a bkmu13 event, register the media button receiver, request audio focus and show
 * the notification. Finally, each path reports the voice's display name, looking it up in the
 * voice arrays when the config holds none.
 */
package com.torbedor.iReader.read.Tts;

import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

class TtsStartRunnable implements Runnable
{

	final TtsPlayCallback playCallback;

	TtsStartRunnable(TtsPlayCallback ttsplaycallback)
	{
		super();
		playCallback = ttsplaycallback;
	}

	@Override
	public void run()
	{

		// The player can be cleared between posting and running; this then ends like a failed
		// init.
		if( playCallback.controller.player==null )
		{
			APP.showToast( R.string.tts_tip_init_tts_fail );
			APP.hideProgressDialog();
			return;
		}
		if( playCallback.controller.listener != null )
		{
			playCallback.controller.listener.onTtsStart();
		}
		TaskMgr.getInstance().addFeatureTask(10);
		Config_Read _config = ConfigMgr.getInstance().getReadConfig();
        int _network = Device.getCurrentNetType();
        int _cnt = 0;
        // When the stored local voice equals the marker string, index 0 of voiceNames and
        // voiceLocales becomes the default and is saved. The two arrays are read at the same
        // index, so they must be parallel.
        if (_config.mTTSVoiceL != null && "##_##_##".equals(_config.mTTSVoiceL) && playCallback.controller.getVoiceNames() != null && playCallback.controller.getVoiceNames().length > 0)
        {
            _config.mTTSVoiceL = playCallback.controller.voiceNames[0];
            _config.changeTTSVoiceLocalTo(_config.mTTSVoiceL);
            _config.mTTSNameL = playCallback.controller.voiceLocales[0];
            _config.changeTTSVoiceNameLocalTo(_config.mTTSNameL);
        }
        // The same substitution for the online voice, using voiceIds and voiceDescriptions at
        // index 0.
        if (_config.mTTSVoiceO != null && "##_##_##".equals(_config.mTTSVoiceO) && playCallback.controller.getVoiceIds() != null && playCallback.controller.getVoiceIds().length > 0)
        {
            _config.mTTSVoiceO = playCallback.controller.voiceIds[0];
            _config.changeTTSVoiceOnlineTo(_config.mTTSVoiceO);
            _config.mTTSNameO = playCallback.controller.voiceDescriptions[0];
            _config.changeTTSVoiceNameOnlineTo(_config.mTTSNameO);
        }
        // Stops the app's other voice playback before TTS starts.
        VoicePlayerManager.getInstance().stop();
        // Online mode with network type -1 plays locally. The listener is told about mode 0 before
        // the player is switched.
        if (_config.mTTSMode == 1 && _network == -1)
        {
            // online mode without network: play with the local voice
            if (playCallback.controller.listener != null)
                playCallback.controller.listener.onTtsModeChanged(0);
            playCallback.controller.bookCore.startTTS();
            playCallback.controller.setTTSMode(0);
            playCallback.controller.setSpeed(_config.mTTSSpeed);
            playCallback.controller.setVoice(_config.mTTSVoiceL);
            playCallback.controller.setVolume(100);
            playCallback.controller.player.play();
            // The fallback reports tg=0 and set=0 with the book id.
            ArrayMap<String, String> _params = new ArrayMap<>();
            _params.put("tg", String.valueOf(0));
            _params.put("bid", String.valueOf(playCallback.controller.bookProvider.getBookItem().mBookID));
            _params.put("set", String.valueOf(0));
            BEvent.event("bkmu13", _params);
            playCallback.controller.lastActiveTime = SystemClock.uptimeMillis();
            // Failures to register the media button receiver are swallowed, so playback continues
            // without media-button control.
            try
            {
                playCallback.controller.audioManager.registerMediaButtonEventReceiver(playCallback.controller.mediaButtonComponent);
            }catch (Exception e){}
            // The controller is the focus-change listener. In Android's AudioManager, 3 is
            // STREAM_MUSIC and 1 is AUDIOFOCUS_GAIN.
            playCallback.controller.audioManager.requestAudioFocus(playCallback.controller, 3, 1);
            playCallback.controller.showNotification();
            // With no stored local name, the name is searched by voice. The first match saves and
            // reports the matching locale; no match returns without an event.
            if (TextUtils.isEmpty(_config.mTTSNameL))
            {
                for (; _cnt < playCallback.controller.voiceNames.length; _cnt++)
                {
                    if (playCallback.controller.voiceNames[_cnt].equals(_config.mTTSVoiceL))
                    {
                        _config.mTTSNameL = playCallback.controller.voiceLocales[_cnt];
                        _config.changeTTSVoiceNameLocalTo(_config.mTTSNameL);
                        ArrayMap<String, String> _nm = new ArrayMap<>();
                        _nm.put("val", _config.mTTSNameL);
                        BEvent.event("bkmu13020101", _nm);
                        return;
                    }
                }
                return;
            }
            ArrayMap<String, String> _nm = new ArrayMap<>();
            _nm.put("val", _config.mTTSNameL);
            BEvent.event("bkmu13020101", _nm);
        }
        else
        {
            String _voice;
            String _name;
            // Voice and display name both follow the configured mode: local fields for 0, online
            // fields otherwise.
            if (_config.mTTSMode == 0)
            {
                _voice = _config.mTTSVoiceL;
            } else
            {
                _voice = _config.mTTSVoiceO;
            }
            if (_config.mTTSMode == 0)
            {
                _name = _config.mTTSNameL;
            } else
            {
                _name = _config.mTTSNameO;
            }
            playCallback.controller.bookCore.startTTS();
            playCallback.controller.setTTSMode(_config.mTTSMode);
            playCallback.controller.setSpeed(_config.mTTSSpeed);
            playCallback.controller.setVoice(_voice);
            playCallback.controller.setVolume(100);
            // In online mode, the mobile-network toast is shown for any network type other than 3,
            // including -1 here.
            if (_config.mTTSMode == 1 && _network != 3)
                APP.showToast(R.string.tts_read_use_mobile_net);
            playCallback.controller.player.play();
            ArrayMap<String, String> _params = new ArrayMap<>();
            _params.put("tg", String.valueOf(_config.mTTSMode));
            // set is 1 for network type 3 and 2 otherwise, and pos is always 1. For example,
            // online mode on type 2 reports tg=1 and set=2.
            int _set = 2;
            if (_network == 3)
                _set = 1;
            _params.put("set", String.valueOf(_set));
            _params.put("val", String.valueOf(_config.mTTSSpeed));
            _params.put("pos", String.valueOf(1));
            _params.put("bid", String.valueOf(playCallback.controller.bookProvider.getBookItem().mBookID));
            BEvent.event("bkmu13", _params);
            playCallback.controller.lastActiveTime = SystemClock.uptimeMillis();
            try
            {
                playCallback.controller.audioManager.registerMediaButtonEventReceiver(playCallback.controller.mediaButtonComponent);
            }catch (Exception e){}
            playCallback.controller.audioManager.requestAudioFocus(playCallback.controller, 3, 1);
            playCallback.controller.showNotification();
            // With no stored name, the voice is searched in voiceNames for local or voiceIds for
            // online. The match's locale or description is saved and reported under the mode's
            // event id.
            if (TextUtils.isEmpty(_name))
            {
                String[] _voices;
                if (_config.mTTSMode == 0)
                {
                    _voices = playCallback.controller.voiceNames;
                } else
                {
                    _voices = playCallback.controller.voiceIds;
                }
                // _cnt is still 0 from its declaration, so the search starts at the first voice.
                for (; _cnt < _voices.length; _cnt++)
                {
                    if (_voices[_cnt].equals(_voice))
                    {
                        ArrayMap<String, String> _nm = new ArrayMap<>();
                        if (_config.mTTSMode == 0)
                        {
                            _config.mTTSNameL = playCallback.controller.voiceLocales[_cnt];
                            _config.changeTTSVoiceNameLocalTo(_config.mTTSNameL);
                            _nm.put("val", _config.mTTSNameL);
                            BEvent.event("bkmu13020101", _nm);
                            return;
                        }
                        _config.mTTSNameO = playCallback.controller.voiceDescriptions[_cnt];
                        _config.changeTTSVoiceNameOnlineTo(_config.mTTSNameO);
                        _nm.put("val", _config.mTTSNameO);
                        BEvent.event("bkmu130202", _nm);
                        return;
                    }
                }
                return;
            }
            // When a name is already stored, it is reported directly under the mode's event id.
            ArrayMap<String, String> _nm = new ArrayMap<>();
            _nm.put("val", _name);
            String _event;
            if (_config.mTTSMode == 0)
                _event = "bkmu13020101";
            else
                _event = "bkmu130202";
            BEvent.event(_event, _nm);
        }
	}

}
