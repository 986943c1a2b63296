package com.torbedor.iReader.read.Core.Class;

/**
 * Why opening a book failed: the error code (0 while none) and the message to show, if any.
 */
public class OpenFailInfo {
    public int code;
    public String message;
}
