/*
 * Reacts to an account switch for a VoicePlayerManager. After the change it notifies the fee
 * listener, if one is set, then posts an AccountClearTask on the manager's handler to stop
 * playback and drop cached chapter data.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.account.IAccountChangeCallback;

class AccountChangeListener implements IAccountChangeCallback {
    final VoicePlayerManager owner;

    AccountChangeListener(VoicePlayerManager player) {
        owner = player;
    }

    @Override
    public boolean onAfterAccountChange(String lastGuideID, String curGuideID) {
        if (owner.feeListener != null) {
            owner.feeListener.onAccountChanged(lastGuideID, curGuideID);
        }
        owner.handler.post(new AccountClearTask(this));
        return false;
    }

    @Override
    public boolean onBeforeAccountChange(String lastGuideID, String curGuideID) {
        return false;
    }

}
