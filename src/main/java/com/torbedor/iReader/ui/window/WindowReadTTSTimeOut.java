/*
 * Shows a sleep-timer choice panel with five options and reports the tapped one to a
 * ListenerTTSTimeout as a number from 0 to 4. build inflates the layout, finds the five option
 * views and points them all at one click listener, which maps the tapped view's id to its position
 * before passing it on.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.extension.view.listener.ListenerTTSTimeout;

public class WindowReadTTSTimeOut extends WindowBase {
    private int timeout;
    TextView timeoutOption1, timeoutOption2, timeoutOption3, timeoutOption4, timeoutOption5;
    ListenerTTSTimeout listener;

    public WindowReadTTSTimeOut(Context context) {
        super(context);
    }

    /**
     * The value sent is the option's position, not a duration; a click from a view with any other
     * id sends 0, the same as the first option.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int timeout = 0;
            if (v.getId() == R.id.tts_timeout_value1) {
                timeout = 0;
            } else if (v.getId() == R.id.tts_timeout_value2) {
                timeout = 1;
            } else if (v.getId() == R.id.tts_timeout_value3) {
                timeout = 2;
            } else if (v.getId() == R.id.tts_timeout_value4) {
                timeout = 3;
            } else if (v.getId() == R.id.tts_timeout_value5) {
                timeout = 4;
            }
            // Without a listener the tap has no effect.
            if (listener != null) {
                listener.onChangeTTSTimeout(timeout);
            }
        }
    };

    public void init(int timeOut) {
        timeout = timeOut;
    }

    @Override
    public void build(int pos) {
        super.build(pos);
        enableAnimation();
        // The layout must contain all five option ids, since each found view is cast to TextView
        // and given the click listener.
        ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.pop_read_tts_timeout, null);

        timeoutOption1 = (TextView) viewGroup.findViewById(R.id.tts_timeout_value1);
        timeoutOption2 = (TextView) viewGroup.findViewById(R.id.tts_timeout_value2);
        timeoutOption3 = (TextView) viewGroup.findViewById(R.id.tts_timeout_value3);
        timeoutOption4 = (TextView) viewGroup.findViewById(R.id.tts_timeout_value4);
        timeoutOption5 = (TextView) viewGroup.findViewById(R.id.tts_timeout_value5);

        timeoutOption1.setOnClickListener(clickListener);
        timeoutOption2.setOnClickListener(clickListener);
        timeoutOption3.setOnClickListener(clickListener);
        timeoutOption4.setOnClickListener(clickListener);
        timeoutOption5.setOnClickListener(clickListener);

        addButtom(viewGroup);
    }

    public void setListener(ListenerTTSTimeout listener) {
        this.listener = listener;
    }

}
