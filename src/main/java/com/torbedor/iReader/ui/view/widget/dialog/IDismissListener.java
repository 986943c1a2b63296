package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.DialogInterface;

/**
 * Hears a controller's dialog closing, with the parameter the dialog was shown with.
 */
public interface IDismissListener {
    void onDismiss(DialogInterface dialog, Object param);
}
