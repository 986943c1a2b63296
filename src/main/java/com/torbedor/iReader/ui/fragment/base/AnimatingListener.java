/*
 * Receives a flag telling whether an animation is starting or has just finished.
 */
package com.torbedor.iReader.ui.fragment.base;

public interface AnimatingListener {

    public void onAnimating(boolean animating);

}
