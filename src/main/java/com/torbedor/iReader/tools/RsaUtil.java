package com.torbedor.iReader.tools;

/**
 * RSAUtil under the name some files import.
 */
public class RsaUtil extends RSAUtil {
}
