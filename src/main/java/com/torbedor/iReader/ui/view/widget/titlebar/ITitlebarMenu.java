package com.torbedor.iReader.ui.view.widget.titlebar;

/**
 * A custom view in a title bar or toolbar that takes the bar's icon colour.
 */
public interface ITitlebarMenu {
    void setColorFilter(int color);
}
