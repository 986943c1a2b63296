/*
 * Posted by start with the stored delay; when it runs it reports a timeout through finishWith.
 */
package app.splash;

class TimeoutTask implements Runnable {

    final SplashAdManager owner;

    TimeoutTask(SplashAdManager splashAdManager) {
        owner = splashAdManager;
    }

    public void run() {
        owner.finishWith(true);
    }
}
