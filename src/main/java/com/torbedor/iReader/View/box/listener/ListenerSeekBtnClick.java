package com.torbedor.iReader.View.box.listener;

/**
 * Told when a seek bar's arrow button is clicked: the progress before the step, the step, and
 * whether the step would pass the top or the bottom of the bar.
 */
public interface ListenerSeekBtnClick {
    public void onClick(int progress, int step, boolean isTop, boolean isDown);
}
