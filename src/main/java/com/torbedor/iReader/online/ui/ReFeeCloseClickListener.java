package com.torbedor.iReader.online.ui;

import android.os.Message;
import android.view.View;

/**
 * Close button of the order sheet: handled as a cancelled order (message 603), which closes it.
 */
class ReFeeCloseClickListener implements View.OnClickListener
{
    final ActivityReFee activity;

    ReFeeCloseClickListener(ActivityReFee activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.handleMessage(Message.obtain(null, 603));
    }
}
