/*
 * A lazily created singleton with two pay entry points that differ only in the action string of
 * the Intent they build. Both hand off to startPay, which shows the not-supported toast and
 * returns false without using the Intent or the info string.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class AlixPayManager
{
    private static final String ALIXPAY_ACTION = "com.alipay.android.app.IAlixPay";
    private static final String ALIXPAY_GPHONE_ACTION = "com.eg.android.AlipayGphone.IAlixPay";
    private static AlixPayManager instance = null;

    private boolean bound = false;
    private Object lock = new Object();

    private AlixPayManager()
    {
    }

    /**
     * The instance is created on the first call behind a plain null check with no synchronization.
     */
    public static final AlixPayManager getInstance()
    {
        if (instance == null) {
            instance = new AlixPayManager();
        }
        return instance;
    }

    /**
     * Returns false in every case, because startPay always does.
     */
    public boolean startAlixPay(String info)
    {
        Intent action = new Intent(ALIXPAY_ACTION);
        return startPay(info, action);
    }

    public boolean startGphoneAlixPay(String info)
    {
        Intent action = new Intent(ALIXPAY_GPHONE_ACTION);
        return startPay(info, action);
    }

    private boolean startPay(String info, Intent action)
    {
        APP.showToast(R.string.not_support_pay);
        return false;
    }
}
