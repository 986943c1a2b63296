package com.torbedor.iReader.exception;

/**
 * A server response whose "code" is not 0; mCode is that code, the message its "msg".
 */
public class JSONCodeException extends Exception {

    public final int mCode;

    public JSONCodeException(int code, String message) {
        super(message);
        mCode = code;
    }
}
