package com.torbedor.iReader.app;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide changes that open screens follow: the night mode and the epub font switch.
 */
public class GlobalObserver {

    public interface NightChangeObserver {
        void onNightChanged();
    }

    public interface EpubFontSwitchObserver {
        void onEpubFontSwitchRefresh(boolean isOpen);
    }

    private static final GlobalObserver INSTANCE = new GlobalObserver();

    private final CopyOnWriteArrayList<NightChangeObserver> mNightObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<EpubFontSwitchObserver> mEpubFontObservers = new CopyOnWriteArrayList<>();

    public static GlobalObserver getInstance() {
        return INSTANCE;
    }

    public void registerNightChangeObserver(NightChangeObserver observer) {
        if (observer != null) {
            mNightObservers.addIfAbsent(observer);
        }
    }

    public void unRegisterNightChangeObserver(NightChangeObserver observer) {
        mNightObservers.remove(observer);
    }

    public void notifyNightChange() {
        for (NightChangeObserver observer : mNightObservers) {
            observer.onNightChanged();
        }
    }

    public void registerEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        if (observer != null) {
            mEpubFontObservers.addIfAbsent(observer);
        }
    }

    public void unRegisterEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        mEpubFontObservers.remove(observer);
    }

    public void notifyEpubFontSwitchChange(boolean isOpen) {
        for (EpubFontSwitchObserver observer : mEpubFontObservers) {
            observer.onEpubFontSwitchRefresh(isOpen);
        }
    }
}
