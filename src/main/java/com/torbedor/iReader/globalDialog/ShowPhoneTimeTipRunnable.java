/*
 * Runnable posted by showIfNeeded that calls showDialog when it runs.
 */
package com.torbedor.iReader.globalDialog;

final class ShowPhoneTimeTipRunnable implements Runnable {

    ShowPhoneTimeTipRunnable() {
    }

    @Override
    public void run() {
        PhoneTimeTip.showDialog();
    }
}
