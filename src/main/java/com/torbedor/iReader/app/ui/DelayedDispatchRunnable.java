/*
 * Runnable whose only action is calling dispatch(0) on the DelayedTaskHost it was built with.
 */
package com.torbedor.iReader.app.ui;

class DelayedDispatchRunnable implements Runnable {
    final DelayedTaskHost host;

    DelayedDispatchRunnable(DelayedTaskHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.dispatch(0);
    }
}
