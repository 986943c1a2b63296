/*
 * Finishes the controller's activity; slideMarkViews posts it once the content is dragged up past
 * MAX_HIDE_OFFSET.
 */
package com.torbedor.iReader.read.ui;

class FinishActivityRunnable implements Runnable {
    final BookMarkController controller;

    FinishActivityRunnable(BookMarkController controller1) {
        this.controller = controller1;
    }

    @Override
    public void run() {
        this.controller.activity.finish();
    }
}
