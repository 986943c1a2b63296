/*
 * Runs on the application handler when the player asks for more text. It fetches text segments
 * from the book core at a position and pushes them to the player as TTSContent items carrying
 * TtsPosition ranges. If there is no current content, it starts at the book's current position in
 * the next_here direction. Otherwise it continues from the last content's start position for pre,
 * or its end position for any other direction. An empty result cancels the player instead.
 */
package com.torbedor.iReader.read.Tts;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

class TtsLoadContentRunnable implements Runnable
{

	final TtsPlayCallback playCallback;
	final TTSContent content;
	final LoadDirction direction;

	TtsLoadContentRunnable(TtsPlayCallback ttsplaycallback, TTSContent ttscontent, LoadDirction loaddirction)
	{
		super();
		playCallback = ttsplaycallback;
		content = ttscontent;
		direction = loaddirction;
	}

	@Override
	public void run()
	{

        // Either object may already be gone by the time this posted task runs; then nothing is
        // loaded.
        if (playCallback.controller.bookCore == null||playCallback.controller.player == null)
            return;
        LoadDirction _direction=direction;
        String _pos=null;
        if (content == null)
        {
            _direction = LoadDirction.next_here;
        } else
        {
            _direction = direction;
        }
        if (content == null)
        {
            _pos=playCallback.controller.bookCore.getPosition();
        } else
        if(_direction == LoadDirction.pre)
        {
            _pos = ((TtsPosition)content.mPos).startPos;
        }else {
            _pos = ((TtsPosition)content.mPos).endPos;
        }
        // The direction is passed as its enum ordinal, so the declaration order of LoadDirction is
        // the value the engine receives.
        JNIPositionContent _contents[] = playCallback.controller.bookCore.getTTSContent(_pos, _direction.ordinal(), 100);
        if (_contents != null && _contents.length > 0)
        {
            List<TTSContent> list = new ArrayList<>();
            for (int _index = 0; _index < _contents.length; _index++)
            {
                // Null or empty segments are dropped. If every segment is dropped, the list stays
                // empty and the player is cancelled below, just as for no result at all.
                if (_contents[_index] == null || TextUtils.isEmpty(_contents[_index].content))
                    continue;
                LOG.E("MD_DEBUG", (new StringBuilder("Position:[")).append(_contents[_index].posStart).append(",").append(_contents[_index].posEnd).append("]").toString());
                TtsPosition _position = new TtsPosition(_contents[_index].posStart, _contents[_index].posEnd);
                list.add(new TTSContent(_position, _contents[_index].content));
            }

            if (!list.isEmpty())
            {
                playCallback.controller.player.pushContent(list);
            } else
            {
                playCallback.controller.player.cancel(true);
            }
        } else
        {
            playCallback.controller.player.cancel(true);
        }

	}

}
