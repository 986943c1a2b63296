/*
 * Receives the result of a DRM time request. On success both native modules get the returned time
 * and the current chapter resumes on the manager's handler. On failure only the aac module gets
 * the phone clock in seconds, and nothing resumes.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.core.drm.DRMResultListener;

class DrmTimeListener implements DRMResultListener {
    final VoicePlayerManager owner;

    DrmTimeListener(VoicePlayerManager player) {
        owner = player;
    }

    @Override
    public void onSuccess(String result) {
        core.setMemTime(result);
        aac.setMemTime(result);
        owner.handler.post(new DrmTimeRunnable(this));
    }

    @Override
    public void onFailure(String error) {
        aac.setPhoneCurtTime(System.currentTimeMillis() / 1000);// 获取失败之后使用系统时间
    }
}
