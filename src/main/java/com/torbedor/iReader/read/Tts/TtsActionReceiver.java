/*
 * Turns broadcasts from the notification's play and exit actions, media-button actions and
 * network-change actions into calls on the controller and its player. Each branch needs a non-null
 * player, and each fills in the tag, set and report values. An unmatched action, or any action
 * while the player is null, only clears report. After the branch chain, one statistics event is
 * sent, and only if report is still true.
 */
package com.torbedor.iReader.read.Tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.ITtsPlay;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.LOG;

class TtsActionReceiver extends BroadcastReceiver
{

	/**
	 * Shared controller whose player, listener and mode setters every branch works through.
	 */
	final TtsController controller;

	TtsActionReceiver(TtsController ttscontroller)
	{
		super();
		controller = ttscontroller;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		ITtsPlay player = controller.player;
		// "tg" and "set" values of the statistics event, sent only when report is set
		int tag = 3;
		int set = 0;
		boolean report = true;
		// The notification play action is prefixed with the app's package name; the media-button
		// play action is not. Both toggle between pause and resume.
		if( player != null && ( ( APP.getPackageName() + "com.torbedor.iReader.tts.play" ).equals( action ) || "com.torbedor.iReader.mediabutton.playmedia".equals( action ) ) )
		{
			TTSStatus _status = controller.player.getStatus();
			// Pausing reports set 0 and resuming reports set 1. Any other status, such as a player
			// that is already stopped, sends no event.
			if( _status == TTSStatus.Play )
			{
				controller.player.pause();
				tag = action == "com.torbedor.iReader.mediabutton.playmedia" ? 1 : 0;
				set = 0;
			}
			else if( _status == TTSStatus.Pause )
			{
				controller.player.resume();
				// Announces a resume from outside the reading screen to the app's other
				// ActionManager listeners.
				ActionManager.sendBroadcast( new Intent( "ACTION_TTS_PLAY_BY_NOTIFICATION" ) );
				tag = action == "com.torbedor.iReader.mediabutton.playmedia" ? 1 : 0;
				set = 1;
			}
			else
			{
				tag = 0;
				set = 0;
				report = false;
			}
		}
		else if( controller.player != null && ( APP.getPackageName() + "com.torbedor.iReader.tts.exit" ).equals( action ) )
		{
			// Stopping from here uses the statusbar fee type and reports set 4.
			controller.stop( BID.FeeType.statusbar, true );
			tag = 0;
			set = 4;
		}
		else if( controller.player != null && "com.torbedor.iReader.mediabutton.unpluged".equals( action ) )
		{
			TTSStatus _status = controller.player.getStatus();
			// Only a playing player is paused, reported as tag 2 with set 0. Unplugging while
			// paused or stopped sends nothing.
			if( _status == TTSStatus.Play )
			{
				controller.player.pause();
				tag = 2;
			}
			else
			{
				tag = 0;
				report = false;
			}
		}
		else if( controller.player != null && "com.torbedor.iReader.mediabutton.nextmedia".equals( action ) )
		{
			// Next and previous sentence report set 2 and set 3, both with tag 1.
			controller.player.nextSentence();
			tag = 1;
			set = 2;
		}
		else if( controller.player != null && "com.torbedor.iReader.mediabutton.prevmedia".equals( action ) )
		{
			controller.player.preSentence();
			tag = 1;
			set = 3;
		}
		else if( controller.player != null && "com.torbedor.iReader.net.change".equals( action ) )
		{
			Config_Read _config = ConfigMgr.getInstance().getReadConfig();
			intent.getIntExtra( "lastType", -2 );
			int newType = intent.getIntExtra( "newType", -2 );
			// Network changes matter only in online mode (1). For newType 2, the reported event is
			// tg=3 and set=0, because neither value was changed from its default.
			if( _config.mTTSMode == 1 )
			{
				// Type -1 falls back to local mode 0 with the local voice. The listener hears
				// about the mode change before the controller switches.
				if( newType == -1 )
				{
					LOG.E( "LOG", "NETTYPE TO INVALID" );
					// Auto-play is switched off around the pause, so the Pause status callback
					// does not fire notifyStopped, and it is switched back on afterwards.
					controller.setAutoPlay( false );
					controller.player.pause();
					controller.setAutoPlay( true );
					if( controller.listener != null )
					{
						controller.listener.onTtsModeChanged( 0 );
					}
					controller.setTTSMode( 0 );
					controller.setVoice( _config.mTTSVoiceL );
					controller.notifyStopped();
					// With netInvalid set, a toast is shown at once; otherwise the net tip is left
					// to the controller.
					if( controller.netInvalid )
					{
						APP.showToast( R.string.tts_read_net_invalid_tip );
					}
					else
					{
						controller.enableNetTip();
					}
				}
				else if( newType != 3 )
				{
					LOG.E( "LOG", "NETTYPE WIFI TO 2G/3G" );
					controller.player.pause();
					APP.showToast( R.string.tts_read_use_mobile_net );
					controller.resume();
				}
				else
				{
					tag = 0;
					report = false;
				}
			}
			else
			{
				tag = 0;
				report = false;
			}
		}
		else
		{
			tag = 0;
			report = false;
		}

		if( report )
		{
			ArrayMap<String, String> _params = new ArrayMap<>();
			_params.put( "tg", String.valueOf( tag ) );
			_params.put( "set", String.valueOf( set ) );
			BEvent.event( "bkmu130401", _params );
		}
	}

}
