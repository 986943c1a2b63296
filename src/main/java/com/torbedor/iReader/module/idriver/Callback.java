package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/**
 * Answer of a module transaction that finishes later.
 */
public interface Callback {
    void onCallback(Bundle result);
}
