/*
 * Turns the button row into a stepper for a value clamped to min..max, shown in the subject's
 * value text. A click or a long press adds the pressed item's mAliquotValue to current; a long
 * press keeps repeating every 100 ms while the button stays pressed and enabled. When the value
 * reaches either bound, the button just used is disabled. After changes stop for 100 ms, a
 * debounced handler message reports the final value.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerAliquot;
import com.torbedor.iReader.View.box.listener.ListenerAliquot_Seek;

import java.util.ArrayList;

public class Line_Aliquots_Seek extends Line_Aliquots {
	private static final int MSG_UPDATE = 2;
	/**
	 * Set only by the build overloads below, so stepping before a build clamps against zeros.
	 */
	int min, max, current;
	ListenerAliquot_Seek listenerSeek;
	private boolean repeat;
	/**
	 * Created on the constructing thread, so delayed steps and updates run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE:
				setShowValue(String.valueOf(current));
				if (listenerSeek != null)
					listenerSeek.onAliquot_Seek(min, max, current);
				break;
			}
		}
	};

	public Line_Aliquots_Seek(Context context) {
		this(context, null);
	}

	public Line_Aliquots_Seek(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The long-press listener must exist before build, since buildChild copies it into each
		// box when it runs.
		initListeners();
	}

	public void build(ArrayList<Aliquot> articles, int min, int max, int current) {
		// The boxes are built first, so the initial value is shown only once the subject row
		// exists.
		super.build(articles);
		this.min = min;
		this.max = max;
		this.current = current;
		setShowValue(String.valueOf(this.current));
	}

	public void buildForFont(ArrayList<Aliquot> articles, int min, int max, int current) {
		super.buildForFont(articles);
		this.min = min;
		this.max = max;
		this.current = current;
		setShowValue(String.valueOf(this.current));
	}

	public void build(ArrayList<Aliquot> articles, boolean outerSrc, int min, int max, int current) {
		super.build(articles, outerSrc);
		this.min = min;
		this.max = max;
		this.current = current;
		setShowValue(String.valueOf(this.current));
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public void setListenerAliquot_Seek(ListenerAliquot_Seek listener) {
		this.listenerSeek = listener;
	}

	private void initListeners() {
		mLongClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onSeekPressed(v, (Aliquot) v.getTag());
				// Returning true consumes the long press, so the click listener does not also step
				// on release.
				return true;
			}
		};
		mListenerAliquot = new ListenerAliquot() {
			@Override
			public void onAliquot(View v, Aliquot object) {
				onAjust(object);
				onSeekChanged(object);
			}
		};
		repeat = true;
	}

	/**
	 * Example: min 12, max 30, current 28 and a step of +4 give 32, which is clamped to 30;
	 * onAdjustSeek fires on every step.
	 */
	protected void onAjust(Aliquot object) {
		current += object.mAliquotValue;
		if (current <= min)
			current = min;
		else if (current >= max)
			current = max;
		setShowValue(String.valueOf(current));
		if (listenerSeek != null)
			listenerSeek.onAdjustSeek(min, max, current);
	}

	final void onSeekPressed(final View view, final Aliquot object) {
		onAjust(object);
		// When the button is released, disabled, or repeat is off, the loop ends and the final
		// change is reported once.
		if (repeat && view.isPressed() && view.isEnabled()) {
			// keep adjusting while the button stays pressed
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onSeekPressed(view, object);
				}
			}, 100);
		} else
			onSeekChanged(object);
	}

	final void onSeekChanged(Aliquot object) {
		// At a bound, only the button just used is disabled (subject to the parent's disabled
		// flag); anywhere between the bounds, all buttons are re-enabled.
		if (min == current)
			disableAliquot_EX(object.mAliquotId);
		else if (max == current)
			disableAliquot_EX(object.mAliquotId);
		else
			enableAliquot_ALL();

		// Dropping the pending message restarts the 100 ms wait, so rapid steps produce a single
		// onAliquot_Seek call.
		handler.removeMessages(MSG_UPDATE);
		handler.sendEmptyMessageDelayed(MSG_UPDATE, 100);
	}
}
