/*
 * Tracks speech progress for the current segment. For a marked segment, it moves the TTS mark once
 * progress reaches the start/end ratio window. Separately, once a minute it adds the elapsed time
 * to the played time, updates the timer's remaining minutes and posts a timeout check.
 */
package com.torbedor.iReader.read.Tts;

import android.os.SystemClock;

import com.torbedor.iReader.Plug.Tts.ITtsPlayProgressListener;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

class TtsProgressListener implements ITtsPlayProgressListener
{

	final TtsController controller;

	TtsProgressListener(TtsController ttscontroller)
	{
		super();
		controller = ttscontroller;
	}

	@Override
	public void onSpeakProgress(TTSContent ttscontent, float progress)
	{
		if( ttscontent == null )
		{

            return;
		}
        TtsPosition _pos = (TtsPosition)ttscontent.mPos;
        if (_pos != null && _pos.marked)
        {
            LOG.E("LOG", (new StringBuilder("SpeakProgress:")).append(progress).append(",").append(_pos.startRatio).append(",").append(_pos.endRatio).append(",hasAcrossPage").append(_pos.acrossPage).toString());
            // Fires inside the ratio window, or past the window while acrossPage is still false.
            // Setting acrossPage stops the second clause from firing again.
            if ((progress >= _pos.startRatio && progress < _pos.endRatio) || (progress >= _pos.endRatio && !_pos.acrossPage))
            {
                LOG.E("LOG", "goto--------");
                _pos.acrossPage = true;
                controller.bookCore.clrTTSMark();
                controller.bookCore.addTTSMark(_pos.startPos, _pos.endPos, false);
            }
        }
        // The first progress call only records the starting time; minutes are counted from the
        // next call on.
        if (controller.pausedAt <= 0L)
        {
            controller.pausedAt = SystemClock.uptimeMillis();
            return;
        }
        long _duration;
        _duration = SystemClock.uptimeMillis() - controller.pausedAt;
        // once a minute, count the played time against the timer setting
        if (_duration >= 60000L)
        {
            controller.pausedAt = SystemClock.uptimeMillis();
            if (controller.timerSetting > 0)
            {
                controller.playedDuration = controller.playedDuration + _duration;
                // Played time grows only while a timer is set. For example, timerSetting 30 with
                // 120000 ms played leaves timerRemaining 28.
                controller.timerRemaining = controller.timerSetting - (int)(controller.playedDuration / 60000L);
            }
            IreaderApplication.getInstance().getHandler().post(new TtsRefreshRunnable(this));
        }


	}

}
