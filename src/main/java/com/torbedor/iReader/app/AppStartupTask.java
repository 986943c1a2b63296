package com.torbedor.iReader.app;

/**
 * The part of the application's start that runs off the main thread: error monitoring and the
 * stored DNS config.
 */
final class AppStartupTask implements Runnable {

    @Override
    public void run() {
        APP.initMonitor();
        APP.initDnsConfig();
    }
}
