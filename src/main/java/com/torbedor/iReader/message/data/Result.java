/*
 * Generic holder of a reply's status code, message and payload; code starts at -1 and message
 * empty.
 */
package com.torbedor.iReader.message.data;

public class Result<T> {
    public int code = -1;
    public String message = "";
    public T data;
}
