/*
 * A shared registry of company-info callbacks held by weak reference. Add and remove work as in
 * AccountChangeNotifier but with no lock, and notifyCompanyInfoChange calls each live callback
 * directly on the caller's thread. The constructor is public, so a separately built instance keeps
 * its own list, apart from the one getInstance returns.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginRely;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompanyInfoNotifier {

    private static CompanyInfoNotifier instance = new CompanyInfoNotifier();
    private List<WeakReference<PluginRely.CompanyInfoChangeCallback>> callbacks = new ArrayList<WeakReference<PluginRely.CompanyInfoChangeCallback>>();

    public CompanyInfoNotifier() {
    }

    public static CompanyInfoNotifier getInstance() {
        return instance;
    }

    public void addCallback(PluginRely.CompanyInfoChangeCallback callback) {
        if (callback == null) {
            return;
        }
        // Identity check: adding an object that is already registered does nothing.
        if (!containsCallback(callback)) {
            callbacks.add(new WeakReference<PluginRely.CompanyInfoChangeCallback>(callback));
        }
    }

    private boolean containsCallback(PluginRely.CompanyInfoChangeCallback callback) {
        for (WeakReference<PluginRely.CompanyInfoChangeCallback> wref : callbacks) {
            if (wref != null && (wref.get() == callback)) {
                return true;
            }
        }
        return false;
    }

    public void removeCallback(PluginRely.CompanyInfoChangeCallback callback) {
        if (callback == null) {
            return;
        }
        // The backward walk removes the target and any cleared entries without skipping indices.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            WeakReference<PluginRely.CompanyInfoChangeCallback> weakRef = callbacks.get(i);
            if (weakRef == null || weakRef.get() == null || weakRef.get() == callback) {
                callbacks.remove(i);
            }
        }
    }

    public void notifyCompanyInfoChange(Bundle readNode) {
        if (callbacks.size() == 0) {
            return;
        }

        // Every callback receives the same Bundle object, so a change one callback makes is seen
        // by the callbacks after it.
        for (WeakReference<PluginRely.CompanyInfoChangeCallback> wref : callbacks) {
            if (wref == null || wref.get() == null) {
                continue;
            }
            wref.get().onCompanyInfoChange(readNode);
        }
    }

    public void clearCallbacks() {
        if (callbacks != null) {
            callbacks.clear();
        }
    }
}
