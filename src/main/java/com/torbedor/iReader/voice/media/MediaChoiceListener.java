/*
 * Handles the answer to a choice dialog about the current chapter after clearing noWifiTipShown.
 * Choice 11 sets the no-WiFi tip flag from the toast flag and resumes remote play from the
 * chapter's saved percent with stage 7. Any other id, including 1, stops the chapter.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.ui.view.widget.dialog.helper.ChoiceDialogHelper;

class MediaChoiceListener implements ChoiceDialogHelper.ChoiceChangeListener {
    final VoicePlayerManager owner;

    MediaChoiceListener(VoicePlayerManager player) {
        owner = player;
    }

    @Override
    public void ChangeData(boolean showToast, int checkedId, Object obj) {
        owner.noWifiTipShown = false;
        if (checkedId == 1) {
            owner.onStopped(owner.currentChapter.mBookId, owner.currentChapter.mChapterId);
        } else if (checkedId == 11) {
            owner.showNoWifiTip = !showToast;
            owner.playRemote(owner.currentChapter, owner.currentChapter.percent, 7);
        } else {
            owner.onStopped(owner.currentChapter.mBookId, owner.currentChapter.mChapterId);

        }
    }
}
