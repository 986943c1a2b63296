/*
 * Maps each AacError type to an exception and passes it to callback.onError after setting
 * playState to 0 directly, without a state-change callback. Corrupt data, a missing purchase and
 * unlisted types become DrmException; a missing file, a cancelled read and an init failure become
 * MediaException; connection failure and interruption become NetworkErrorException, which does not
 * carry the AacError. No handler is used, so this runs on whatever thread AacPlayer calls back on.
 */
package com.torbedor.iReader.voice.media;

import android.accounts.NetworkErrorException;

import com.vellelor.iReaderFree.R;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.AacPlayer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.voice.exception.DrmException;
import com.torbedor.iReader.voice.exception.MediaException;

class ErrorListener implements AacPlayer.OnErrorListener {
    final AacMediaPlayer outer;

    ErrorListener(AacMediaPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onError(AacPlayer mp, AacError aacError) {
        outer.playState = 0;
        Exception error;
        switch (aacError.mErrorType) {
            case DATA_BAD:
                error = new DrmException("音频文件已损坏", aacError);
                break;
            case FILE_NOT_FOUND:
                error = new MediaException(APP.getString(R.string.online_net_error_tip), aacError);
                break;
            case NET_CONNECT_FAIL:
                error = new NetworkErrorException(APP.getString(R.string.online_net_error_tip));
                break;
            case NET_INTERRUPTION:
                error = new NetworkErrorException(APP.getString(R.string.online_net_error_tip));
                break;
            case DRM_INVALID:
                error = new DrmException("您尚未购买本书", aacError);
                break;
            case READ_AT_CANCEL:
                error = new MediaException(APP.getString(R.string.online_net_error_tip), aacError);
                break;
            case PLAYER_INIT_FAIL:
                error = new MediaException("初始化播放器失败", aacError);
                break;
            // Any error type not listed above ends up here as a DrmException.
            default:
                error = new DrmException("未知错误", aacError);
                break;
        }

        outer.callback.onError(error);
    }


}
