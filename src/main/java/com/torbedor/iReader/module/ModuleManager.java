package com.torbedor.iReader.module;

import com.torbedor.iReader.module.driver.net.NetModule;
import com.torbedor.iReader.module.idriver.IModule;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the modules by id and binds proxies to them. The net module is part of the app and is
 * registered at once; other modules register when they are loaded. A proxy that asks before its
 * module is there is bound when the module registers.
 */
public class ModuleManager {

    private static volatile ModuleManager sInstance;

    private final ConcurrentHashMap<String, IModule> mModules = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ArrayList<IModuleListener>> mWaiting = new ConcurrentHashMap<>();

    private ModuleManager() {
        registerModule("net", new NetModule());
    }

    public static ModuleManager instance() {
        if (sInstance == null) {
            synchronized (ModuleManager.class) {
                if (sInstance == null) {
                    sInstance = new ModuleManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void registerModule(String moduleId, IModule module) {
        if (moduleId == null || module == null) {
            return;
        }
        IModule old = mModules.put(moduleId, module);
        if (old != null && old != module) {
            old.dettach();
        }
        module.attach();
        ArrayList<IModuleListener> listeners = mWaiting.remove(moduleId);
        if (listeners != null) {
            for (IModuleListener listener : listeners) {
                listener.onBinded(module.getBinder());
            }
        }
    }

    public synchronized void unregisterModule(String moduleId) {
        IModule module = moduleId == null ? null : mModules.remove(moduleId);
        if (module != null) {
            module.dettach();
        }
    }

    /**
     * Binds the listener to the module at once when it is registered; otherwise when it registers.
     * A null id names no module and is never bound.
     */
    public synchronized void bindModule(String moduleId, IModuleListener listener) {
        if (moduleId == null || listener == null) {
            return;
        }
        IModule module = mModules.get(moduleId);
        if (module != null) {
            listener.onBinded(module.getBinder());
            return;
        }
        ArrayList<IModuleListener> listeners = mWaiting.get(moduleId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mWaiting.put(moduleId, listeners);
        }
        listeners.add(listener);
    }

    public boolean isModule(String moduleId) {
        return moduleId != null && (mModules.containsKey(moduleId) || moduleId.startsWith("module_"));
    }

    public IModule getModule(String moduleId) {
        return moduleId == null ? null : mModules.get(moduleId);
    }
}
