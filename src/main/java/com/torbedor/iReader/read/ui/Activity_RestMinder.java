/*
 * Shows a rest-reminder screen with a confirm button and a "don't remind again" check box,
 * switching the button, check box, cup image and background to night-mode resources when the read
 * config is in night mode. The volume keys are consumed on both key down and key up, so they
 * neither change the volume nor reach the base Activity. Click handling, the timer thread and the
 * message handler are separate classes given this activity at construction time.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class Activity_RestMinder extends Activity {

    private ImageView mYesButton;
    CheckBox mNoRemindCheckBox;
    
    boolean mIsPaused = false;

    public static final int TICK_INTERVAL_MS = 100;
    /**
     * 5 * 1000 = 5000 ms, which is fifty times TICK_INTERVAL_MS.
     */
    public static final int DISPLAY_DURATION_MS = 5*1000;

    /**
     * Both are built as fields, so they hold a reference to this activity from construction on.
     */
    Thread mTimeoutThread = new RestMinderTimerThread(this);
    Handler mHandler = new RestMinderHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_restminder);
        mNoRemindCheckBox = (CheckBox) findViewById(R.id.restminder_no_id);
        mYesButton = (ImageView) findViewById(R.id.yes_btn_id);
        mYesButton.setOnClickListener(new RestMinderClickListener(this));

        if(ConfigMgr.getInstance().getReadConfig().isNightMode()) {
	        mYesButton.setImageResource(R.drawable.remind_night_switch_0);
	        mNoRemindCheckBox.setBackgroundResource(R.drawable.switch_remain_night_selector);
	       
	        ImageView imgCup = (ImageView)findViewById(R.id.rest_cup);
	        imgCup.setImageResource(R.drawable.restreminder_cup_night);

	        View vRemainBG = findViewById(R.id.bg_remain);
	        vRemainBG.setBackgroundColor(APP.getResources().getColor(R.color.color_read_tip_night));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for both volume keys marks the event as handled; all other keys go to the
        // default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Up events for the volume keys are consumed too, so neither half of the key press reaches
        // the base class.
        case KeyEvent.KEYCODE_VOLUME_UP:
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsPaused) {
        }
    }
}
