/*
 * Reports a size change, a config item's new integer value, or an on/off toggle.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import com.torbedor.iReader.read.Config.ReadConfigItem;

public interface ConfigChangeListener {
    void onSizeChanged(float size);

    void onConfigChanged(ReadConfigItem item, int value);

    void onToggled(boolean enabled);
}
