/*
 * Holds one shared constant, a delay value of 100.
 */
package com.torbedor.iReader.View.box;

public final class PMSG {

    public static final int MSG_DELAYED_TIME = 100;

    public PMSG() {
    }
}
