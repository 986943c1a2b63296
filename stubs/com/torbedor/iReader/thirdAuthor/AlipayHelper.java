/*
 * Stand-in for the Alipay payment SDK helper. No payment service is built in: a signed payment
 * a page asks for is never made (it stays unpaid), and there is never an Alipay result to hand
 * back to a page.
 */
package com.torbedor.iReader.thirdAuthor;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;

public class AlipayHelper {

    public static void signToPay(JSONObject data) {
    }

    public static void handleUri(Uri uri, WebView webView) {
    }

    public static void notifyPayResult(WebView webView) {
    }
}
