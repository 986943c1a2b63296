/*
 * Flips the fragment's night-mode flag isAnimating and applies the new value to the highlighter,
 * if there is one, and to the config changer together with the book's vertical layout. It then
 * posts chapter change -2, reapplies the theme and updates the night-mode UI.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.theme.loader.ThemeLoader;

class NightModeToggleTask implements Runnable {
    final BookBrowserFragment fragment;
    
    NightModeToggleTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        // 夜间模式
        fragment.isAnimating = !fragment.isAnimating;

        if (fragment.highLighter != null) {
            fragment.highLighter.setNightMode(fragment.isAnimating);
        }

        fragment.configChanger.enableNightMode(fragment.isAnimating, fragment.book.isVerticalLayout());

        fragment.postChapterChange(-2);
        
        ThemeLoader.getInstance().apply(true);
        
        fragment.updateNightModeUi();
    }
}
