package com.torbedor.iReader.module.idriver.ad;

import android.view.View;

/**
 * Splash ad view handed out by an ad module.
 */
public interface ISplashView {
    View getView();
}
