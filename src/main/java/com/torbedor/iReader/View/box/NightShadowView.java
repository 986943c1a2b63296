package com.torbedor.iReader.View.box;

import com.torbedor.iReader.View.box.listener.NightAnimationInterface;

/**
 * The night overlay placed directly under a window's decor view.
 */
public interface NightShadowView extends NightAnimationInterface {
}
