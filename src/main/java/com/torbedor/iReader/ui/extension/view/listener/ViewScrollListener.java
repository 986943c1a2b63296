/*
 * Single callback passing a scrolled view with a float value.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

public interface ViewScrollListener {
    void onViewScrolled(View view, float value);
}
