/*
 * Callback for a login result with its info Bundle, followed by a finish signal.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

public interface LoginCallback {
    void onLoginResult(boolean success, Bundle info);

    void onFinish();
}
