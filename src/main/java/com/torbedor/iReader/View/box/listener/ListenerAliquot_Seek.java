package com.torbedor.iReader.View.box.listener;

/**
 * Told when a stepping row's value changes: onAliquot_Seek for a step, onAdjustSeek when a step
 * reached a bound and the value was clamped to it.
 */
public interface ListenerAliquot_Seek {
    public void onAliquot_Seek(int min, int max, int current);

    public void onAdjustSeek(int min, int max, int current);
}
