/*
 * Holds payment constants and a pay entry point. pay ignores all of its arguments and only shows
 * the not-supported toast, so callers never get a result or a callback from it.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class AlipayHelper
{
    private int payRequestCode;
    private int payResultCode;

    public static final String ACTION_PAY_SUCCESS = "com.alipay.android.app.pay.ACTION_PAY_SUCCESS";
    public static final String ALIPAY_PACKAGE = "com.alipay.mobilepay.android";
    public static final String PAY_PACKAGE = "com.alipay.android.app.pay";
    public static final String SUCCESS_CODE = "9000";

    public void pay(Activity activity, String info, int requestCode, int resultCode)
    {
        APP.showToast(R.string.not_support_pay);
    }
}
