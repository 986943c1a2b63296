/*
 * Handles the answer to a choice dialog for the chapter, percent and stage captured at
 * construction. Choice 11 sets the no-WiFi tip flag from the toast flag and retries
 * playOrPromptWifi with the stored values. Any other id, including 1, stops that chapter. Unlike
 * MediaChoiceListener, it leaves noWifiTipShown as it is.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.ui.view.widget.dialog.helper.ChoiceDialogHelper;
import com.torbedor.iReader.voice.entity.ChapterBean;

class PercentChoiceListener implements ChoiceDialogHelper.ChoiceChangeListener {
	final VoicePlayerManager owner;
	final ChapterBean bean;
	final float percent;
	final int stage;

	PercentChoiceListener(VoicePlayerManager player, ChapterBean chapter, float percent, int stage) {
		owner = player;
		bean = chapter;
        this.percent = percent;
        this.stage = stage;
	}

	@Override
	public void ChangeData(boolean showToast, int checkedId, Object obj) {
		if (checkedId == 1) {
			owner.onStopped(bean.mBookId, bean.mChapterId);
        } else if (checkedId == 11) {
            owner.showNoWifiTip = !showToast;
            owner.playOrPromptWifi(bean, percent, stage);
        } else {
			owner.onStopped(bean.mBookId, bean.mChapterId);
		}
	}

}
