/*
 * Receives a selected config item value, and a view long click whose handler returns a boolean.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

import com.torbedor.iReader.read.Config.ReadConfigItem;

public interface OptionActionListener {
    void onOptionSelected(ReadConfigItem item, int value);

    boolean onViewLongClick(View view);
}
