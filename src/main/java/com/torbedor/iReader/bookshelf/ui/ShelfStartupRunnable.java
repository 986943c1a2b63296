/*
 * Runs shelf startup work. On the first run, while the activity's isInitialized flag is false, it
 * initializes push, sets the push alias to Device.channel and marks the flag. Every run then
 * starts the push service and an automatic update check.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.service.TaskQueueManager;
import com.torbedor.iReader.thirdplatform.push.PushHelper;

class ShelfStartupRunnable implements Runnable {

    final ActivityBookShelf shelf;


    ShelfStartupRunnable(ActivityBookShelf activity) {
        shelf = activity;
    }


    @Override
    public void run() {
        if (!shelf.isInitialized) {
            PushHelper.init(shelf);
            PushHelper.setAlias(shelf, Device.channel);
            shelf.isInitialized = true;
        }
        TaskQueueManager.getInstance().initPushService(APP.getAppContext());
        SoftUpdateManager.autoCheckUpdate();
    }
}
