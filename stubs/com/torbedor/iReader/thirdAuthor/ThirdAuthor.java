/*
 * Stand-in for the third-party sign-in SDKs (WeChat, QQ, Weibo) behind the app's ThirdAuthor.
 * No sign-in service is built in: no platform app id is registered, every authorization ends as
 * failed, and web-page authorizations are not carried out.
 */
package com.torbedor.iReader.thirdAuthor;

import android.app.Activity;
import android.content.Context;

public class ThirdAuthor {

    /** Result code of a failed authorization; 1 means success. */
    public static final int RESULT_FAILED = 0;

    public interface UserInfoCallback {
        void onGoing(String url);
    }

    /**
     * No platform is registered, so no app id is known ("").
     */
    public static String getAppId(Context context, String platform) {
        return "";
    }

    public static void startAuth(Context context, String platform, AuthCallback callback) {
        if (callback != null) {
            callback.onAuthResult(platform, RESULT_FAILED, null, "sign-in service not available");
        }
    }

    public static void authorize(Activity activity, String platform, String jsCallback,
                                 boolean bind, UserInfoCallback callback) {
    }
}
