package com.torbedor.iReader.module.idriver;

import java.util.ArrayList;

/**
 * A module that ModuleManager registers under an id and binds proxies to.
 */
public interface IModule {
    IBinder getBinder();

    /** ids of the modules this one needs, or null */
    ArrayList<String> dependency();

    /** class name of the page opened for an enter type, or null */
    String getEnterName(String enterType);

    void attach();

    void dettach();
}
