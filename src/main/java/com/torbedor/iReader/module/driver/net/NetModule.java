/*
 * Exposes the network module. Each getBinder call creates a new NetBinder, so separate binders
 * share no request map. dependency and getEnterName return null, and attach and dettach do
 * nothing.
 */
package com.torbedor.iReader.module.driver.net;

import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.module.idriver.IModule;

import java.util.ArrayList;

public class NetModule implements IModule {
    @Override
    public IBinder getBinder() {
        return createNetBinder();
    }

    public NetBinder createNetBinder() {
        return new NetBinder();
    }

    @Override
    public ArrayList<String> dependency() {
        return null;
    }

    @Override
    public String getEnterName(String enterType) {
        return null;
    }

    @Override
    public void attach() {

    }

    @Override
    public void dettach() {

    }
}
