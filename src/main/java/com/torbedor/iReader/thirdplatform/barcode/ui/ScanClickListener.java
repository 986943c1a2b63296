package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.app.Activity;
import android.view.View;

/**
 * "Scan again": goes back to the scanner, telling it to scan once more.
 */
class ScanClickListener implements View.OnClickListener {
    final ResultActivity activity;

    ScanClickListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
