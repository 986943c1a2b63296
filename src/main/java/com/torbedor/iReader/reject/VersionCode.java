package com.torbedor.iReader.reject;

/**
 * Marks the client version (e.g. 10500) in which an API member was added.
 */
public @interface VersionCode {
    int value() default 0;
}
