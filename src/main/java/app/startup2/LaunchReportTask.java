package app.startup2;

import com.android.internal.util.Predicate;

final class LaunchReportTask implements Runnable {

    final String url;

    LaunchReportTask(String url) {
        this.url = url;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        LaunchReporter.reportLaunch(url);
    }
}
