/*
 * Holds what is needed to rebuild or tear down one BaseFragment: its class name, arguments and
 * saved state bundle, plus the live instance if there is one. A static map shared by all records
 * resolves class names back to Class objects. It is filled when a record is built from a fragment
 * or through registerFragmentClass, and read by getFragmentClass and findFragmentClass, all under
 * a lock on the FragmentRecord class.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

public class FragmentRecord {

    private static ArrayMap<String, Class> classRegistry = new ArrayMap<String, Class>();

    String className = null;
    BaseFragment fragment = null;

    Bundle arguments = null;
    Bundle savedState = null;

    public FragmentRecord() {
    }

    public FragmentRecord(BaseFragment fragment) {
        this.fragment = fragment;
        className = fragment.getClass().getName();
        synchronized (FragmentRecord.class) {
            classRegistry.put(className, fragment.getClass());
        }
        arguments = fragment.getArguments();
    }

    public void saveState(Fragment f) {
        Bundle fragmentState = new Bundle();
        f.onSaveInstanceState(fragmentState);
        // An empty bundle leaves any earlier savedState in place rather than overwriting it.
        if (!fragmentState.isEmpty()) {
            savedState = fragmentState;
        }
    }

    /**
     * Runs the view, fragment and detach teardown callbacks in that order, then drops the
     * reference, so a second call does nothing.
     */
    public void destroyFragment() {
        if (fragment != null) {
            fragment.onDestroyView();
            fragment.onDestroy();
            fragment.onDetach();
        }

        fragment = null;
    }

    public Class getFragmentClass() {
        synchronized (FragmentRecord.class) {
            // Returns null if the name was never registered or the registry has since been
            // cleared.
            return classRegistry.get(className);
        }
    }

    public static Class findFragmentClass(String className) {
        if (className == null) {
            return null;
        }
        synchronized (FragmentRecord.class) {
            return classRegistry.get(className);
        }
    }

    public static void registerFragmentClass(String className, Class clz) {
        if (className == null || clz == null) {
            return;
        }
        synchronized (FragmentRecord.class) {
            classRegistry.put(className, clz);
        }
    }

    public String getClassName() {
        return className;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Bundle getSavedState() {
        return savedState;
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public static void clearRegistry() {
        synchronized (FragmentRecord.class) {
            classRegistry.clear();
        }
    }
}
