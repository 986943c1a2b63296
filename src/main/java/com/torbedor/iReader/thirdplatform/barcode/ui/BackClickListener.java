package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.app.Activity;
import android.view.View;

/**
 * Title bar back: leaves the result without scanning again.
 */
class BackClickListener implements View.OnClickListener {
    final ResultActivity activity;

    BackClickListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
