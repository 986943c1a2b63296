/*
 * Stand-in for the third-party sign-in SDKs' grant (see ThirdAuthor): the platform user id and
 * its access token.
 */
package com.torbedor.iReader.thirdAuthor;

public class AuthInfo {
    public String uid;
    public String accessToken;
    public long expiresIn;
}
