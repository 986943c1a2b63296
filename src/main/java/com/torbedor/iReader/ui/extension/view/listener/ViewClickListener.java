/*
 * Reports a view click, and a float value change on a view.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view);

    void onViewChanged(View view, float value);
}
