/*
 * isNoop always returns false, and handleNoop ignores its argument.
 */
package com.torbedor.iReader.globalDialog;

public class NoopDialogHelper {

    public static boolean isNoop() {
        return false;
    }

    public static void handleNoop(String noop) {
    }
}
