/*
 * Receive-progress payload that NetBinder fills from a RecvProgress with the total content length
 * and the length received so far.
 */
package com.torbedor.iReader.module.idriver.net.bean;

/**
 * 接受数据监听事件
 */
public class DATA_ON_RECV {
    /**
     * 内容长度
     */
    public int contentLength;
    /**
     * 接受中长度
     */
    public int recvLength;

    public DATA_ON_RECV() {
    }
}
