/*
 * Single callback reporting a config item's new integer value.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import com.torbedor.iReader.read.Config.ReadConfigItem;

public interface OptionChangeListener {
    void onOptionChanged(ReadConfigItem item, int value);
}
