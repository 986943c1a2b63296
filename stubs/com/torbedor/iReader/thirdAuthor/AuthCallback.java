/*
 * Stand-in for the third-party sign-in SDKs' result callback (see ThirdAuthor).
 */
package com.torbedor.iReader.thirdAuthor;

public interface AuthCallback {
    void onAuthResult(String authorType, int resultCode, AuthInfo info, String error);
}
