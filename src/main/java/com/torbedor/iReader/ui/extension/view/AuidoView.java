/*
 * Compound audio control that inflates a layout into itself and exposes its play and stop text
 * views as public fields, so the owner can attach listeners and swap their backgrounds directly.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class AuidoView extends LinearLayout
{
	
	public TextView mPlayView;
	public TextView mStopView;
	
	public AuidoView(Context context) {
		super(context);
		init(context);
	}
		
	public AuidoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.book_view_audio_layout, this);
		mPlayView = (TextView) findViewById(R.id.book_view_audio_play);
		// init runs from both constructors, so the play view always starts with the pause drawable
		// as its background until a caller replaces it.
		mPlayView.setBackgroundResource(R.drawable.book_view_audio_pause);
		mStopView = (TextView)findViewById(R.id.book_view_audio_stop);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
