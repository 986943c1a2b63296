/*
 * Handles the footer buttons of a DRM dialog shown during playback. Event 13 is ignored, and event
 * 11 is the confirm button, whose effect depends on the manager's drmDialogShown flag. Every path
 * except event 13 and a confirm with the flag unset ends by reporting the current chapter as
 * stopped.
 */
package com.torbedor.iReader.voice.media;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

class DrmDialogListener implements IDefaultFooterListener {
    final float mProgress;
    final VoicePlayerManager.PlayHandlerCallback mOuter;

    DrmDialogListener(VoicePlayerManager.PlayHandlerCallback base, float progress) {
        this.mOuter = base;
        this.mProgress = progress;
    }

    @Override
    public void onEvent(int event, Object argv) {
        if (event == 13)
            return;

        boolean isConfirm = (event == 11);
        if (isConfirm && !mOuter.manager.drmDialogShown) {
            // With the flag unset, confirm deletes the local file at the path provider's path for
            // the current book and chapter, then plays the chapter remotely from mProgress and
            // returns without stopping.
            FILE.delete(
                    DownloadComponentFactory.getInstance().createPathProvider(
                            mOuter.manager.mediaType
                    ).getAbkPath(
                            mOuter.manager.currentBookId + "",
                            mOuter.manager.currentChapterId
                    )
            );
            mOuter.manager.playRemote(mOuter.manager.currentChapter, mProgress, 1);
            return;
        } else if (isConfirm && mOuter.manager.drmDialogShown) {
            // Media type 27 is logged as knowledge_pay and every other type as treader; a click
            // event is then sent with the book, name and token type.
            String bizType = (mOuter.manager.mediaType == 27
                    ? "knowledge_pay"
                    : "treader"
            );
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "detail");
            map.put("biz_type", bizType);
            map.put("page_key", String.valueOf(mOuter.manager.currentBookId));
            map.put("page_name", mOuter.manager.bookName);
            map.put("cli_res_type", "know");
            map.put("cli_res_id", mOuter.manager.tokenType);
            map.put("cli_res_name", "drm弹窗");
            BEvent.clickEvent(map, true, null);
        }

        mOuter.manager.onStopped(
                mOuter.manager.currentBookId, mOuter.manager.currentChapterId
        );
    }
}
