package com.torbedor.iReader.tools;

/**
 * AESUtil under the name some files import.
 */
public class AesUtils extends AESUtil {
}
