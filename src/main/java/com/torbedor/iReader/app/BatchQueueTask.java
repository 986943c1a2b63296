/*
 * Thread that runs APP.initAPPData, clearing then setting APP.initThreadFinished around it, then
 * posts MSG_APP_INIT_FINISHED.
 */
package com.torbedor.iReader.app;

final class BatchQueueTask extends Thread {
    public void run() {
        super.run();
        APP.initThreadFinished = false;
        APP.initAPPData();
        APP.initThreadFinished = true;
        APP.sendEmptyMessage(MSG.MSG_APP_INIT_FINISHED);
    }
}
