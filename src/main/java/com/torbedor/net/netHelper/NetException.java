/*
 * An exception carrying a numeric code, a message and whether it came from cached data. It is the
 * type that IRequestCallback.onFailed receives.
 */
package com.torbedor.net.netHelper;

import com.torbedor.iReader.reject.VersionCode;

@VersionCode(11200)
public class NetException extends Exception {

    public int code;
    public String msg;
    public boolean isCache;

    public NetException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.isCache = false;
    }

    public NetException(int code, String msg, boolean isCache) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.isCache = isCache;
    }

    public NetException(Throwable throwable) {
        // Wrapping a throwable leaves code at 0, msg null and isCache false.
        super(throwable);
    }
}
