package com.torbedor.iReader.ui.extension.pop.item;

import java.util.Observable;

/**
 * Tells its observers how many shelf classes are waiting to be sorted locally.
 */
public class ClassTypeObservable extends Observable {

    private static final ClassTypeObservable INSTANCE = new ClassTypeObservable();

    public static ClassTypeObservable getInstance() {
        return INSTANCE;
    }

    public void notifyCount(Integer count) {
        setChanged();
        notifyObservers(count);
    }
}
