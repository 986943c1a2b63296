package com.torbedor.iReader.ui.extension.view;

/**
 * Types of the horizontal tab row with a sliding line under the selected tab.
 */
public final class LineSwitchHLinearLayout {

    private LineSwitchHLinearLayout() {
    }

    /** Told the index of the tab switched to. */
    public interface ListenerSwitchTab {
        void onSwitchTab(int index);
    }
}
