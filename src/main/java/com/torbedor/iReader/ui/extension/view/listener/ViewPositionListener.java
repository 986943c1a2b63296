/*
 * Single callback passing a positioned view with an integer alpha.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

public interface ViewPositionListener {
    void onViewPositioned(View view, int alpha);
}
