/*
 * Copies the builder's text into the fragment's chapterTrace when run. The text is read at run
 * time, so anything appended after construction is included.
 */
package com.torbedor.iReader.read.ui;

class BuilderTextUpdater implements Runnable {
    final BookBrowserFragment fragment;
    final StringBuilder builder;

    BuilderTextUpdater(BookBrowserFragment fragment, StringBuilder b) {
        this.fragment = fragment;
        this.builder = b;
    }

    @Override
    public void run() {
        fragment.chapterTrace = builder.toString();
    }
};
