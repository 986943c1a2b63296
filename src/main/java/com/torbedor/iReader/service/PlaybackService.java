package com.torbedor.iReader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that keeps the process up while audio plays; it holds no state of its own,
 * so it answers no binding, and APP stops it when the app exits.
 */
public class PlaybackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
