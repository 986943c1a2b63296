package com.torbedor.iReader.View.box.listener;

/**
 * A night overlay that fades its dim layer in (dim true) or out when night mode switches.
 */
public interface NightAnimationInterface {
    public void startNightAnim(boolean dim);
}
