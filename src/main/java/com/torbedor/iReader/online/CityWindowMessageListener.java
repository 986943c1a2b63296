/*
 * Forwards city window events to the activity's handler as messages. Event 1 becomes
 * MSG_SHOW_CITY_WINDOW and event 2 becomes MSG_DISMISS_CITY_WINDOW, each carrying the event text.
 */
package com.torbedor.iReader.online;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.bookCityWindow.OnEventListener;

class CityWindowMessageListener implements OnEventListener {

    final OnlineHelper helper;

    CityWindowMessageListener(OnlineHelper onlineHelper) {
        helper = onlineHelper;
    }

    @Override
    public void onEvent(String text, int eventType) {
        // The activity must be an ActivityBase, or this cast throws.
        Handler handler = ((ActivityBase) helper.getActivity()).getHandler();
        Message message = handler.obtainMessage();
        switch (eventType) {
        case 1:
            // Pending show messages are removed in both cases, so a queued show cannot run after a
            // dismiss or be queued twice.
            handler.removeMessages(MSG.MSG_SHOW_CITY_WINDOW);
            message.obj = text;
            message.what = MSG.MSG_SHOW_CITY_WINDOW;
            handler.sendMessage(message);
            break;
        case 2:
            handler.removeMessages(MSG.MSG_SHOW_CITY_WINDOW);
            message.obj = text;
            message.what = MSG.MSG_DISMISS_CITY_WINDOW;
            handler.sendMessage(message);
            break;
        default:
            break;
        }
    }
}
