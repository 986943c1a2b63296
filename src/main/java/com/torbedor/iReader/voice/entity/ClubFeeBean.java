/*
 * Models the JSON reply to a paid-audio request: a status code, a nested download block with the
 * audio url, token and quality flag, and a nested order block with price, order id, name and url.
 * The preview and duration fields carry no explicit JSON names.
 */
package com.torbedor.iReader.voice.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ClubFeeBean {

    /**
     * Declared as an inner, non-static class, so each instance is bound to an enclosing
     * ClubFeeBean.
     */
    public class DownLoadInfo {
        @JSONField(name = "isHighQuality")
        public int isHighQuality;
        @JSONField(name = "audioUrl")
        public String mDownloadUrl;
        @JSONField(name = "token")
        public String mToken;
        @JSONField(name = "type")
        public String mType;

        @JSONField(name = "vipCode")
        public String mVipCode;
        @JSONField(name = "vipStatus")
        public int mDrmStatus;
        @JSONField(name = "code")
        public int mCode;
    }

    public class OrderInfo {

        @JSONField(name = "price")
        public String mPrice;
        @JSONField(name = "orderId")
        public String mOrderId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "url")
        public String mUrl;
    }

    @JSONField(name = "status")
    public int mStatus;

    @JSONField(name = "downLoadInfo")
    public DownLoadInfo mDownloadInfo;
    @JSONField(name = "orderInfo")
    public OrderInfo mOrderInfo;

    public int audioDuration;
    public String preAudioUrl;
    public String isPreview;
    public int preAudioDuration;
}
