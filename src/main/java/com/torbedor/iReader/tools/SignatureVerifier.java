package com.torbedor.iReader.tools;

/**
 * Checks that a server-sent value carries the server's signature (MD5withRSA, Base64).
 */
public class SignatureVerifier {

    public static boolean verify(String data, String sign, String publicKey) {
        try {
            return RsaUtils.verify(data.getBytes("UTF-8"), publicKey, sign);
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }
}
