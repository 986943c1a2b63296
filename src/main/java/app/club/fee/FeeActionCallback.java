/*
 * Abstract fee callback: subclasses choose accepted ClubFeeBean values; postSuccess skips
 * refreshChapter for these callbacks.
 */
package app.club.fee;

import com.torbedor.iReader.voice.entity.ClubFeeBean;

import app.club.callback.ActionCallback;

public abstract class FeeActionCallback implements ActionCallback<DownloadRequest> {

    public abstract boolean accept(ClubFeeBean bean);

    public boolean acceptKey(String key) {
        return true;
    }

}
