package com.torbedor.iReader.ui.extension.view;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Handles MediaPlayer errors for MediaView. It logs both error codes under the view's tag, hides
 * the controller and passes the error to the client error listener if one is set.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {

    final MediaView mView;

    ErrorListener(MediaView mView) {
        this.mView = mView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        Log.d(mView.TAG, "Error: " + framework_err + "," + impl_err);

        if (mView.mMediaController != null) {
            mView.mMediaController.hide();
        }

        /* If an error handler has been supplied, use it and finish. */
        if (mView.mOnErrorListener != null) {
            if (mView.mOnErrorListener.onError(mView.mMediaPlayer, framework_err, impl_err)) {
                return true;
            }
        }

        // Every path returns true, whatever the client listener returns, so MediaPlayer treats the
        // error as handled and does not go on to call the completion listener.
        return true;
    }
}
