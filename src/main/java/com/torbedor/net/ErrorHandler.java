package com.torbedor.net;

/**
 * Gets the first say on a failed request; returning true means the handler took care of it and
 * the request reports nothing.
 */
public interface ErrorHandler {
    boolean handleError(HttpRequest request, Throwable cause);
}
