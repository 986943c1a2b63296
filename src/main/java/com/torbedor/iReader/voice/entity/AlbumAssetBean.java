/*
 * Holds one audio asset's playback credentials, read from and written to JSON by fastjson; the url
 * and status stay out of serialized output, and mDrmStatus travels under the JSON key vipStatus.
 */
package com.torbedor.iReader.voice.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class AlbumAssetBean {

    @JSONField(name = "albumId")
    public int mAlbumId;

    @JSONField(name = "audioId")
    public int mAudioId;

    @JSONField(serialize = false)
    public String mUrl;

    @JSONField(name = "token")
    public String mToken;

    @JSONField(name = "type")
    public String mTokenType;

    @JSONField(name = "quality")
    public int mQuality;

    @JSONField(name = "vipCode")
    public String mVipCode;

    @JSONField(name = "vipStatus")
    public int mDrmStatus;

    public int mType;

    @JSONField(serialize = false)
    public int mStatus;

    /**
     * @return true有效，false为无效
     */
    @JSONField(serialize = false)
    public boolean isValid() {
        // The asset counts as valid only when mUrl is non-empty; token, type and quality are not
        // checked.
        return (!TextUtils.isEmpty(mUrl));
    }
}
