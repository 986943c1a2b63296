/*
 * Runnable that reloads fee HTML and redraws the page only when the reload reports true.
 */
package com.torbedor.iReader.read.ui;

class ReloadFeeHtmlTask implements Runnable {
    final BookBrowserFragment fragment;
    final int chapterIndex;

    ReloadFeeHtmlTask(BookBrowserFragment fragment, int chapterIndex) {
        this.fragment = fragment;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void run() {
        // chapterIndex -1 selects the book's current chapter, -2 passes null, and any other value
        // is shifted down by one, so 5 becomes {4}.
        int[] chapters = chapterIndex == -1 ? new int[]{fragment.book.getChapterIndex()} :
                chapterIndex == -2 ? null :
                        new int[]{chapterIndex - 1};
        if (fragment.layoutCore.reloadFeeHtml(chapters)) {
            fragment.layoutCore.onRefreshPage(true);
        }
    }
}
