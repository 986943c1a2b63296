/*
 * Runnable that calls EventManager.stopDispatcher; exit posts it to the front of the main queue.
 */
package com.torbedor.iReader.Platform.Collection;

final class StopTask implements Runnable {
    @Override
    public void run() {
        EventManager.stopDispatcher();
    }
}
