/*
 * Runs when no play has followed a stop for the scheduled delay. It logs that on the read-stats
 * record and calls uploadRecord with false.
 */
package com.torbedor.iReader.voice.media;

class StopUploadTask implements Runnable {
    final VoiceMediaPlayerImpl owner;

    StopUploadTask(VoiceMediaPlayerImpl player) {
        owner = player;
    }

    @Override
    public void run() {
        // 停止之后时间一直没有更新信息则触发上传
        if (owner.mRecord != null) {
            owner.mRecord.logMessage("停止之后一定时间未播放，触发上传");
            owner.uploadRecord(false);
        }
    }
}
