package com.torbedor.iReader.module;

/**
 * Told when the binder of a module becomes available or goes away.
 */
public interface IModuleListener {
    void onBinded(Object binder);

    void onUnbinded(int code, String msg);
}
