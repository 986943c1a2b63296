package com.torbedor.iReader.tools;

/**
 * StringUtil under the name some files import.
 */
public class StringTool extends StringUtil {
}
