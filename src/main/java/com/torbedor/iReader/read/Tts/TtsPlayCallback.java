/*
 * Receives the TTS player's callbacks and routes them to the controller. A successful init stores
 * the voice arrays and posts TtsStartRunnable. A request for more text posts
 * TtsLoadContentRunnable. Each new content moves the book's TTS mark, and status changes drive the
 * controller's started and stopped notices, the listener and the notification. Starting and
 * loading run on the application handler, not on the callback thread.
 */
package com.torbedor.iReader.read.Tts;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.ErrorCode;
import com.torbedor.iReader.Plug.Tts.ITtsPlayListener;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

class TtsPlayCallback implements ITtsPlayListener
{

	final TtsController controller;

	TtsPlayCallback(TtsController ttscontroller)
	{
		super();
		controller = ttscontroller;
	}

	@Override
	public void onContentChange(TTSContent ttscontent)
	{
		if( ttscontent == null || controller.bookCore == null )
		{
			return;

		}
		// The cast relies on mPos being a TtsPosition, which TtsLoadContentRunnable always
		// creates.
		TtsPosition _pos=(TtsPosition)ttscontent.mPos;
        int _index = controller.bookCore.getPageTailCharIndexInPosition(_pos.startPos, _pos.endPos);
        int _cnt = 0;
        if (ttscontent.mContent != null)
            _cnt = ttscontent.mContent.length();
        // A non-negative index marks the segment and sets a ratio window for TtsProgressListener.
        // For example, index 24 in 50 characters gives startRatio 25/50 = 0.5 and endRatio 26/50 =
        // 0.52.
        if (_index >= 0 && _cnt > 0)
        {
            _pos.marked = true;
            _pos.startRatio = (float)(_index + 1) / (float)_cnt;
            _pos.endRatio = (float)(_index + 2) / (float)_cnt;
            LOG.E("LOG", (new StringBuilder("Content:")).append(ttscontent.mContent).toString());
            LOG.E("LOG", (new StringBuilder("PageTail:")).append(_pos.startRatio).append(",").append(_pos.endRatio).toString());
        }
        // Clears the previous mark before adding one for this segment, so only one mark is shown;
        // the progress listener re-adds it with false.
        controller.bookCore.clrTTSMark();
        controller.bookCore.addTTSMark(_pos.startPos, _pos.endPos, true);
        // Counts content changes; every 20th change posts a zoom-offset reset, provided a book
        // provider exists.
        controller.positionTime = 1L + controller.positionTime;
        if (controller.positionTime % 20L == 0L && controller.bookProvider != null)
            IreaderApplication.getInstance().getHandler().post(new TtsPageRefreshRunnable(this));

	}

	@Override
	public void onContentComplete(TTSContent ttscontent)
	{

	}

	@Override
	public void onError(ErrorCode errorcode)
	{
		APP.showToast( ( new StringBuilder( "error:" ) ).append( errorcode.name() ).toString() );
	}

	@Override
	public void onInitComplete(boolean success, int flags, String[] voiceNames, String[] voiceLocales, String[] voiceIds, String[] voiceDescriptions)
	{
		if( success )
		{
			controller.supportFlags = flags;
			controller.voiceNames = voiceNames;
			controller.voiceIds = voiceIds;
			controller.voiceLocales = voiceLocales;
			controller.voiceDescriptions = voiceDescriptions;
			IreaderApplication.getInstance().getHandler().post(new TtsStartRunnable(this));
		}
		else
		{
			// A failed init stops TTS with the notRecord fee type. The progress dialog is hidden
			// on both paths.
			controller.stop( BID.FeeType.notRecord, true );
			APP.showToast( R.string.tts_tip_init_tts_fail );
		}
		APP.hideProgressDialog();
	}

	@Override
	public void onNeedMoreContent(LoadDirction loaddirction, TTSContent ttscontent)
	{
		// Loading is deferred to the application handler. The content and direction are passed
		// through unchanged; a null content makes the loader start from the book position.
		IreaderApplication.getInstance().getHandler().post(new TtsLoadContentRunnable(this, ttscontent, loaddirction));
	}

	@Override
	public void onStatusChange(TTSStatus ttsstatus)
	{
        // The Pause status calls notifyStopped and the Play status calls notifyStarted;
        // ignoreCallback suppresses only the Play case.
        if (ttsstatus == TTSStatus.Pause && controller.autoPlay)
            controller.notifyStopped();
        else
        if (ttsstatus == TTSStatus.Play && !controller.ignoreCallback)
            controller.notifyStarted();
        if (controller.listener != null)
            controller.listener.onTtsStatus(ttsstatus);
        controller.updateNotification();

	}

}
