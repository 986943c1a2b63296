/*
 * Runnable that ends the app through APP.killProcessWhenExit when run.
 */
package com.torbedor.iReader.app;

final class BackHomeClickListener implements Runnable {
    public void run() {
        APP.killProcessWhenExit();
    }
}
