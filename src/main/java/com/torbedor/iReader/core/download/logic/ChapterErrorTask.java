/*
 * Posted to the app handler by ChapterParseTask when the chapter JSON fails to parse; it calls
 * onError with a null argument.
 */
package com.torbedor.iReader.core.download.logic;

class ChapterErrorTask implements Runnable {
    final ChapterParseTask task;

    ChapterErrorTask(ChapterParseTask chapterparsetask) {
        this.task = chapterparsetask;
    }

    @Override
    public void run() {
        this.task.listener.onError(null);
    }
}
