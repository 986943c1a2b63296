/*
 * Reports a selection either by its integer index or by its name.
 */
package com.torbedor.iReader.ui.extension.view.listener;

public interface ValueSelectListener {
    void onIndexSelected(int index);

    void onNameSelected(String name);
}
