/*
 * Callback interface that receives a single boolean outcome.
 */
package com.torbedor.iReader.online.ui;

public interface ResultCallback
{
    void onResult(boolean result);
}
