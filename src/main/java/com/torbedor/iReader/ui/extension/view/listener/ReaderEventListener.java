/*
 * Callbacks for a reader's reset, state changes, results, handled requests, finish and cancel;
 * mode arguments may use MODE_NONE or MODE_ACTIVE.
 */
package com.torbedor.iReader.ui.extension.view.listener;

public interface ReaderEventListener {

    int MODE_NONE = 0;
    int MODE_ACTIVE = 1;

    void onReset();

    void onStateChanged(int state);

    void onResultReady(int mode, String text, String info);

    boolean onRequestHandled(int mode, String text);

    void onFinish();

    void onCancel();
}
