package com.torbedor.iReader.Platform.Share;

/**
 * Names the share channel of a picked position: 1 WeChat friends, 2 WeChat moments.
 */
public final class ShareTypeHelper {

    private ShareTypeHelper() {
    }

    public static String getShareType(int position) {
        switch (position) {
            case ShareBean.MODE_WX:
                return "weixin";
            case ShareBean.MODE_WXF:
                return "weixin_timeline";
            default:
                return "other";
        }
    }
}
