package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shares a link (title, text, target and preview image) once shown.
 */
public class ShareLinkDialog {

    private final Activity activity;
    private final ShareBean bean = new ShareBean();
    private IShareListener listener;

    public ShareLinkDialog(Activity activity) {
        this.activity = activity;
        bean.mMode = ShareBean.MODE_WX;
    }

    public void setLink(String subTitle, String content, String linkTo, String imgUrl) {
        setLinkWithExtras(subTitle, content, linkTo, imgUrl, null, null);
    }

    /** extra may name the mode ("mode": ShareBean.MODE_WX or MODE_WXF). */
    public void setLinkWithExtras(String title, String content, String linkTo, String imgUrl, Bundle extra,
                                  IShareListener listener) {
        bean.mTitle = title;
        bean.mContent = content;
        bean.mLinkUrl = linkTo;
        bean.mImgUrl = imgUrl;
        if (extra != null) {
            bean.mMode = extra.getInt("mode", ShareBean.MODE_WX);
        }
        this.listener = listener;
    }

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            ShareHelper.share(bean, listener);
        }
    }
}
