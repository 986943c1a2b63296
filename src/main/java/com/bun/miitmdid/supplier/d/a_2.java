/*
 * Bridges an OpenDeviceId instance to the InnerIdSupplier interface. The constructor keeps the
 * listener and builds OpenDeviceId with this object as its second argument. Every id getter, the
 * support check, shutdown and the two a methods are native and have no Java body. Both fields are
 * set once in the constructor and are not reassigned in Java.
 */
package com.bun.miitmdid.supplier.d;

import android.content.Context;

import com.bun.miitmdid.supplier.InnerIdSupplier;
import com.bun.miitmdid.utils.SupplierListener;
import com.zui.opendeviceidlibrary.OpenDeviceId;

public class a_2 implements InnerIdSupplier, OpenDeviceId.a_2 {
    private SupplierListener b;
    private OpenDeviceId a;

    public a_2(Context context, SupplierListener listener) {
        this.b = listener;
        a = new OpenDeviceId(context, this);
    }

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native void a(OpenDeviceId openDeviceId);

    @Override
    public native boolean b();

    @Override
    public native String getAAID();

    @Override
    public native String getOAID();

    @Override
    public native String getUDID();

    @Override
    public native String getVAID();

    @Override
    public native boolean isSupported();

    @Override
    public native void shutDown();
}
