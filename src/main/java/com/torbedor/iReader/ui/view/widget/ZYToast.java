package com.torbedor.iReader.ui.view.widget;

import android.text.Spanned;
import android.widget.Toast;

import com.torbedor.iReader.app.APP;

/**
 * The app's short toast; a new one replaces the one still showing. Call on the main thread
 * (APP.showToast posts there).
 */
public final class ZYToast {
    private static Toast sToast;

    private ZYToast() {
    }

    public static void Toast(CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(APP.getAppContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void Toast(String text) {
        Toast((CharSequence) text);
    }

    public static void Toast(Spanned text) {
        Toast((CharSequence) text);
    }

    public static void Toast(int resId) {
        Toast(APP.getAppContext().getString(resId));
    }
}
