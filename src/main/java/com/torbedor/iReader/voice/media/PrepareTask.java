/*
 * Performs a source switch on the main thread: records whether url is a network or local source,
 * retires the current AacPlayer, installs a new one, sets its source with the Base64-decoded key,
 * seeks and starts. With pauseDelay 0 the old player is stopped after learning the next mode.
 * Otherwise parked non-cache players are released first, the current one is parked (stopped at
 * once when autoStop) with its listeners detached, and PreparedRunnable later clears the list.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.tools.BASE64;

class PrepareTask implements Runnable {
    final AacMediaPlayer outer;
    final String url;
    final int playMode;
    final boolean autoStop;
    final String encodedKey;
    final float seekPosition;

    PrepareTask(AacMediaPlayer outer, String url, int playMode, boolean autoStop, String encodedKey, float seekPosition) {
        this.outer = outer;
        this.url = url;
        this.playMode = playMode;
        this.autoStop = autoStop;
        this.encodedKey = encodedKey;
        this.seekPosition = seekPosition;
    }

    @Override
    public void run() {
        // A null url changes nothing here, though playInternal has already updated playType.
        if (url == null) {
            return;
        }
        if (url.contains("http://")) {
            outer.netUrl = url;
            outer.localPath = null;
        } else {
            outer.netUrl = null;
            outer.localPath = url;
        }
        if (outer.pauseDelay == 0) {//播放中切换播放器时,直接stop当前播放器即可
            outer.player.setNextPlayMode(playMode);
            outer.player.stop();
        } else {
            // Releasing before adding keeps the list to the cached mode 2 players plus the one
            // being parked.
            outer.releasePreviousPlayers(false);//切换本地播放时,优先把非缓存播放器释放了
            outer.players.add(outer.player);
            if (autoStop) {
                outer.player.stopDelay();
            }
            // Detached before replacement so the parked player's callbacks no longer reach the
            // wrapper's callback.
            outer.releaseListeners();
            outer.initPlayer(outer.playType);
        }
        outer.initPlayer(outer.playType);
        //设置数据源
        outer.player.setDataSource(url, BASE64.decode(encodedKey));
        //开始缓冲
        outer.player.seekTo(seekPosition);
        //开始播放
        outer.start();
    }
}
