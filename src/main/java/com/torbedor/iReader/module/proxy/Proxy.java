/*
 * Forwards IBinder calls to a module binder that arrives through a listener registered with
 * ModuleManager when the proxy is built. The binder is stored on onBinded and cleared on
 * onUnbinded. Every forwarding method returns null while no binder is held.
 */
package com.torbedor.iReader.module.proxy;

import android.os.Bundle;

import com.torbedor.iReader.module.IModuleListener;
import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.IBinder;

public abstract class Proxy<T extends IBinder> implements IBinder {

    protected T mBinder;

    /**
     * Calls the abstract getModuleId before any subclass field initializer or constructor body
     * runs, so implementations must return a value that does not depend on subclass fields.
     */
    Proxy() {
        ModuleManager.instance().bindModule(getModuleId(), new IModuleListener() {
            @Override
            public void onBinded(Object obj) {
                mBinder = (T) obj;
            }

            @Override
            public void onUnbinded(int code, String msg) {
                mBinder = null;
            }
        });
    }

    public abstract String getModuleId();

    /**
     * 获取对应的Binder
     */
    public T getBinder(){
        return mBinder;
    }

    /**
     * 执行功能
     */
    @Override
    public Bundle transact(Bundle bundle, Callback callback) {
        if (mBinder != null) {
            return mBinder.transact(bundle, callback);
        }
        return null;
    }

    /**
     * 执行功能
     */
    @Override
    public Object transactObject(int tag, Object obj, Callback callback) {
        if (mBinder != null) {
            return mBinder.transactObject(tag, obj, callback);
        }
        return null;
    }
}
