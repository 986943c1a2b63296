/*
 * Runnable that sends one launch report for the URL it was built with.
 */
package app.startup2;

final class LaunchReportTask implements Runnable {

    final String url;

    LaunchReportTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        LaunchReporter.reportLaunch(url);
    }
}
