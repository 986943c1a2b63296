package com.torbedor.iReader.View.box.listener;

import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;

/**
 * Told when one of a row's aliquot buttons is clicked; the button carries its aliquot as tag.
 */
public interface ListenerAliquot {
    public void onAliquot(View view, Aliquot aliquot);
}
