/*
 * Delivers a finished length probe: it first records the task's range flag for its URL in
 * ReadStatsReporter, then hands the fetched length to the task's view.
 */
package com.torbedor.iReader.ui.view;

import download2.ReadStatsReporter;

class ContentLengthCallback implements Runnable {
    
    final ContentLengthTask task;
    final int length;
    
    ContentLengthCallback(ContentLengthTask task, int length) {
        this.task = task;
        this.length = length;
    }

    @Override
    public void run() {
        ReadStatsReporter.getInstance().putFlag(this.task.url, this.task.rangeUnsupported);
        this.task.view.onContentLengthFetched(this.task.url, this.length);
    }
    
}
