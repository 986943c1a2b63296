package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.app.APP;

/**
 * The welcome screen's start-up work off the main thread: the app's first initialisation and the
 * word dictionary, then the launch of the screen the user guide picks; the rest of the
 * initialisation follows on this thread.
 */
class ResponseCallback implements Runnable {

    final WelcomeActivity activity;

    ResponseCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        APP.initAPPOnWelcome();
        activity.initSegDict();
        activity.launchIntent.setClass(activity, activity.handleUserGuide());
        activity.handler.sendEmptyMessage(WelcomeActivity.MSG_LAUNCH);
        APP.initOnThread();
    }
}
