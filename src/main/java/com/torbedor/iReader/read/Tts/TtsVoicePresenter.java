/*
 * Presents the voice selection fragment. On create, it reads the voice list from the fragment's
 * arguments under tts_voices; once the view exists, it hands that list to the fragment to display.
 */
package com.torbedor.iReader.read.Tts;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.WindowReadTTS;

import java.util.List;

public class TtsVoicePresenter extends FragmentPresenter<TTSVoiceSelectFragment>
{

	private List<WindowReadTTS.TTSVoice> voices;
	public WindowReadTTS.TTSVoice selectedVoice;

	TtsVoicePresenter(TTSVoiceSelectFragment fragment)
	{
		super(fragment);
	}

	private void loadVoices()
	{
		// The fragment's arguments must carry the tts_voices list before onCreate runs, because
		// onViewCreated shows whatever this field holds.
		voices = getView().getArguments().getParcelableArrayList( "tts_voices" );
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
        loadVoices();

	}

	@Override
	public void onViewCreated(View v, Bundle data)
	{
		super.onViewCreated(v, data);
        getView().showVoiceList(voices);
	}
}
