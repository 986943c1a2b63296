package com.torbedor.iReader.tools;

/**
 * AESUtil under the name some files import.
 */
public class AesUtil extends AESUtil {
}
