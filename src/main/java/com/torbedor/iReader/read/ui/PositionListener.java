/*
 * Callback reporting the current position against the maximum position.
 */
package com.torbedor.iReader.read.ui;

public interface PositionListener {
    void onPositionChanged(int curPos, int maxPos);
}
