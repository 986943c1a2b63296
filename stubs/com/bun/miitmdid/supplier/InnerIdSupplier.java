/*
 * Plain stand-in for the device-identifier SDK (a device service, not rebuilt here): the supplier
 * interface that the SDK's own classes under com.bun.miitmdid.supplier implement.
 */
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface InnerIdSupplier {
    void a(SupplierListener listener);

    boolean b();

    String getAAID();

    String getOAID();

    String getUDID();

    String getVAID();

    boolean isSupported();

    void shutDown();
}
