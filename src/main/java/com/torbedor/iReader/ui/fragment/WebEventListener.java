/*
 * Reacts to web view events for the web fragment: types 0 and 3 set the reload flag and clear
 * history after a URL load, type 4 sets the title, and other types are ignored.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;

class WebEventListener implements OnWebViewEventListener {

    final WebFragment fragment;

    WebEventListener(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void onWebViewEvent(CustomWebView webView, int type, Object obj) {
        switch (type) {
            // Type 0 clears shouldReload; history is cleared only while urlLoaded is set, and the
            // flag is reset first so this happens once per load.
            case 0: {
                fragment.shouldReload = false;
                if (fragment.urlLoaded) {
                    fragment.urlLoaded = false;
                    // Any Throwable from clearHistory is caught and dropped.
                    try {
                        fragment.webView.clearHistory();
                    } catch (Throwable e) {
                    }
                }
            }
            break;
            // Type 3 differs from type 0 only in setting shouldReload to true.
            case 3: {
                fragment.shouldReload = true;
                if (fragment.urlLoaded) {
                    fragment.urlLoaded = false;
                    try {
                        fragment.webView.clearHistory();
                    } catch (Throwable e) {
                    }
                }
            }
            break;
            case 4: {
                // obj must be a String or null, and the subtitle is passed as null.
                fragment.setTitleAndSubTitle((String) obj, null);
            }
            break;
            default:
                break;
        }
    }
}
