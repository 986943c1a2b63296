/*
 * Persists the checkbox state as the never-show preference, which showIfNeeded reads before
 * showing the prompt; checking and unchecking log the same click.
 */
package com.torbedor.iReader.globalDialog;

import android.widget.CompoundButton;

import com.torbedor.iReader.DB.SPHelperTemp;

final class NeverShowCheckListener implements CompoundButton.OnCheckedChangeListener {
    NeverShowCheckListener() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SPHelperTemp.getInstance().setBoolean(PhoneTimeTip.PREF_NEVER_SHOW, isChecked);
        PhoneTimeTip.logClick("prompt_no");
    }
}
