/*
 * Runnable that, when run, passes its stored URL string to the web fragment's handleJsAction.
 */
package com.torbedor.iReader.ui.fragment;

class LoadUrlTask implements Runnable {

    final WebFragment fragment;
    final String url;

    LoadUrlTask(WebFragment webFragment, String url) {
        fragment = webFragment;
        this.url = url;
    }

    @Override
    public void run() {
        fragment.handleJsAction(url);
    }
}
