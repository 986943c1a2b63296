/*
 * Runnable that ChapterParseTask posts to the app handler after a successful parse; it keeps a
 * reference to that task.
 */
package com.torbedor.iReader.core.download.logic;

class ChapterSuccessTask implements Runnable {
    final ChapterParseTask task;

    ChapterSuccessTask(ChapterParseTask chapterparsetask) {
        this.task = chapterparsetask;
    }

    @Override
    public void run() {
    }
}
