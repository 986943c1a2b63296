/*
 * Once the new player is prepared, stops and removes every parked player, cached mode 2 ones
 * included.
 */
package com.torbedor.iReader.voice.media;

class PreparedRunnable implements Runnable {
    final PreparedListener listener;

    PreparedRunnable(PreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.outer.releasePreviousPlayers(true);//新的播放器缓冲完成时,旧的播放器全部删除
    }
}
